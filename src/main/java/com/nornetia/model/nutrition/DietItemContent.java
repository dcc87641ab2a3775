package com.nornetia.model.nutrition;

/**
 * A content logged in the diet diary (a recipe...). Read by its "type" through
 * DietItemContentConverter.
 */
public interface DietItemContent {
}
