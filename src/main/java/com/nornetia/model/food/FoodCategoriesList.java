package com.nornetia.model.food;

import java.util.ArrayList;

/**
 * All food categories, as the server returns them.
 */
public class FoodCategoriesList extends ArrayList<FoodCategory> {
}
