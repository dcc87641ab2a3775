/*
 * Binds Dao to FoodTypesList under the name "food_types". createEmpty hands Dao a new, empty list.
 */
package com.nornetia.provider.dao;

import com.nornetia.model.food.FoodTypesList;

public class DaoFoodTypes extends Dao<FoodTypesList> {

    public DaoFoodTypes() {
        super("food_types", FoodTypesList.class);
    }

    @Override
    protected FoodTypesList createEmpty() {
        return new FoodTypesList();
    }
}
