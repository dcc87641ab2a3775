package com.nornetia.model.generic;

import com.nornetia.model.DataList;
import com.google.gson.annotations.SerializedName;

/**
 * A page of generic items (see GenericItemsListConverter).
 */
public class GenericItemsList extends DataList<GenericItem> {

    @SerializedName("type")
    public GenericListType type;
}
