/*
 * Reads nutrition reference data (food types, food categories and diet parameters) and adds or
 * removes a favorite recipe. Reads go through get with a target class, writes go through code with
 * no body, and every result or failure reaches the listener's callbacks.
 */
package com.nornetia.network.retrofit;

import com.nornetia.model.food.FoodCategoriesList;
import com.nornetia.model.food.FoodTypesList;
import com.nornetia.model.nutrition.DietParams;
import com.nornetia.network.RestApiNutrition;
import com.nornetia.network.RestCore;

import static com.nornetia.network.retrofit.RestCoreRetrofit.url;

public class RestApiNutritionRetrofit implements RestApiNutrition {

    private final RestCoreRetrofit mCore;

    public RestApiNutritionRetrofit(RestCore restCore) {
        // Requires a RestCoreRetrofit, or the cast throws ClassCastException.
        mCore = (RestCoreRetrofit) restCore;
    }

    @Override
    public Object getFoodTypes(OnGetFoodTypesListener listener, boolean sync) {
        return mCore.get(url("nutritions", "food_types"), FoodTypesList.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getFoodCategories(OnGetFoodCategoriesListener listener, boolean sync) {
        return mCore.get(url("nutritions", "food_categories"), FoodCategoriesList.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getParams(OnGetParamsListener listener, boolean sync) {
        return mCore.get(url("nutritions", "params"), DietParams.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object addFavoriteRecipe(OnAddFavoriteRecipeListener listener, long recipeId) {
        // Adding and removing share the segments nutritions, recipes, recipeId, favorite and
        // differ only in POST versus DELETE; recipe 42 gives nutritions, recipes, 42, favorite.
        return mCore.code("POST", url("nutritions", "recipes", recipeId, "favorite"), null, listener::onResult, listener::onFailure);
    }

    @Override
    public Object removeFavoriteRecipe(OnRemoveFavoriteRecipeListener listener, long recipeId) {
        return mCore.code("DELETE", url("nutritions", "recipes", recipeId, "favorite"), null, listener::onResult, listener::onFailure);
    }
}
