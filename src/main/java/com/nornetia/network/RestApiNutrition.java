/*
 * Declares the nutrition client. Three reads of reference data (food types, food categories and
 * diet params) take the sync flag. Two calls add or remove a favourite recipe by its long id and
 * report only a result code. Every call returns a handle for RestCore.cancelPendingRequests and
 * answers through a listener of its own.
 */
package com.nornetia.network;

import com.nornetia.model.food.FoodCategoriesList;
import com.nornetia.model.food.FoodTypesList;
import com.nornetia.model.nutrition.DietParams;
import com.nornetia.network.error.GenericException;

/**
 * Nutrition reference data. The trailing flag of each call is the jobs' synchronous-call flag.
 */
public interface RestApiNutrition extends RestApiBase {

    Object getFoodTypes(final OnGetFoodTypesListener onGetFoodTypesListener, boolean sync);

    Object getFoodCategories(final OnGetFoodCategoriesListener onGetFoodCategoriesListener, boolean sync);

    Object getParams(final OnGetParamsListener onGetParamsListener, boolean sync);

    Object addFavoriteRecipe(final OnAddFavoriteRecipeListener onAddFavoriteRecipeListener, long recipeId);

    Object removeFavoriteRecipe(final OnRemoveFavoriteRecipeListener onRemoveFavoriteRecipeListener, long recipeId);

    /**
     * The add and remove listeners declare identical methods, so one object implementing both gets
     * a single onResult for either call and cannot tell which call answered.
     */
    interface OnAddFavoriteRecipeListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnRemoveFavoriteRecipeListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnGetFoodTypesListener {
        void onResult(FoodTypesList foodTypesList);

        void onFailure(GenericException genericException);
    }

    interface OnGetFoodCategoriesListener {
        void onResult(FoodCategoriesList foodCategoriesList);

        void onFailure(GenericException genericException);
    }

    interface OnGetParamsListener {
        void onResult(DietParams dietParams);

        void onFailure(GenericException genericException);
    }
}
