package com.nornetia.model.nutrition;

import com.nornetia.model.DataList;

/**
 * The contents logged in the diet diary.
 */
public class DietLogsList extends DataList<DietItemContent> {
}
