/*
 * Stores the url parameters chosen for each list in one static SparseArray keyed by filter id.
 * Both methods are synchronized on the class because SparseArray does no locking of its own.
 */
package com.nornetia.model.filter;

import android.util.SparseArray;

import com.nornetia.network.UrlParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The url parameters of the filters chosen for each list, by the list's generic filter id. Kept in
 * memory for the app's lifetime.
 */
public class FilterItemsBuilder {

    private static final SparseArray<ArrayList<UrlParameter>> sParameters = new SparseArray<>();

    private FilterItemsBuilder() {
    }

    /**
     * A copy of the chosen parameters; empty when none are chosen or for the id -1 (no filters).
     */
    public static synchronized List<UrlParameter> getUrlParameters(int filterId) {
        ArrayList<UrlParameter> parameters = sParameters.get(filterId);
        // Copying on the way out, as setUrlParameters does on the way in, stops callers from
        // changing the stored list.
        return parameters != null ? new ArrayList<>(parameters) : new ArrayList<>();
    }

    /**
     * Replaces the chosen parameters of a list; null or empty clears them.
     */
    public static synchronized void setUrlParameters(int filterId, List<UrlParameter> parameters) {
        if (parameters == null || parameters.isEmpty()) {
            // Removing the entry instead of storing an empty list lets the getter's null branch
            // cover both cases.
            sParameters.remove(filterId);
        } else {
            sParameters.put(filterId, new ArrayList<>(parameters));
        }
    }
}
