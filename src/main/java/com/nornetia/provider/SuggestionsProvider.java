/*
 * Records recent search queries for the search views and serves them under AUTHORITY; clearHistory
 * wipes them through the same authority and mode the provider was set up with, which must match
 * for the stored history to be found.
 */
package com.nornetia.provider;

import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

import com.nornetia.MyApplication;

/**
 * Recent search suggestions, shown by the search views.
 */
public class SuggestionsProvider extends SearchRecentSuggestionsProvider {

    public static final String AUTHORITY = "com.nornetia.provider.SuggestionsProvider";
    public static final int MODE = DATABASE_MODE_QUERIES;

    public SuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }

    public static void clearHistory() {
        new SearchRecentSuggestions(MyApplication.getInstance(), AUTHORITY, MODE).clearHistory();
    }
}
