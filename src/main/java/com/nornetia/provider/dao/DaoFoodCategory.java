/*
 * Binds Dao to FoodCategoriesList under the name "food_categories" and adds an empty-list factory.
 * The static setFoodCategories builds a throwaway instance and writes a whole list through it, so
 * callers need no Dao of their own.
 */
package com.nornetia.provider.dao;

import com.nornetia.model.food.FoodCategoriesList;

public class DaoFoodCategory extends Dao<FoodCategoriesList> {

    public DaoFoodCategory() {
        super("food_categories", FoodCategoriesList.class);
    }

    @Override
    protected FoodCategoriesList createEmpty() {
        return new FoodCategoriesList();
    }

    public static void setFoodCategories(FoodCategoriesList foodCategories) {
        new DaoFoodCategory().write(foodCategories);
    }
}
