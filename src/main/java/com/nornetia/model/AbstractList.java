package com.nornetia.model;

import com.nornetia.model.generic.GenericItem;

/**
 * A page of summary items of any kind (workouts, programs, recipes...).
 */
public class AbstractList extends DataList<GenericItem> {
}
