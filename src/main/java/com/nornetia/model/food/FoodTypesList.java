/*
 * Caches the food types in one static field. get() triggers refresh() only while the field is
 * null, and refresh() rereads the list stored through DaoFoodTypes and replaces the cache whole.
 */
package com.nornetia.model.food;

import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.provider.dao.DaoFoodTypes;

import java.util.ArrayList;

/**
 * Food types read from the local store and cached in memory until the next refresh.
 */
public class FoodTypesList extends ArrayList<FoodType> {

    private static FoodTypesList sFoodTypesList;

    /**
     * Loads on first access and reuses the cached list after that.
     */
    public static FoodTypesList get() {
        if (sFoodTypesList == null) {
            refresh();
        }
        return sFoodTypesList;
    }

    /**
     * Rereads the stored list (empty when nothing is stored yet).
     */
    public static void refresh() {
        FoodTypesList list = (FoodTypesList) ReadWriteFileJob.readFile(new DaoFoodTypes());
        // The empty fallback keeps the cache non-null, so later get() calls skip the store.
        sFoodTypesList = list != null ? list : new FoodTypesList();
    }
}
