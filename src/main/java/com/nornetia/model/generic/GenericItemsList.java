/*
 * Adds to the DataList page the layout type and the filter choices that Gson reads alongside it.
 * Either stays null when the JSON omits it.
 */
package com.nornetia.model.generic;

import com.nornetia.model.DataList;
import com.nornetia.model.filter.Filter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of generic items (see GenericItemsListConverter), with the filters the list offers (the
 * dashboard's), the chosen one marked default.
 */
public class GenericItemsList extends DataList<GenericItem> {

    @SerializedName("type")
    public GenericListType type;

    @SerializedName("filters")
    public ArrayList<Filter> filters;
}
