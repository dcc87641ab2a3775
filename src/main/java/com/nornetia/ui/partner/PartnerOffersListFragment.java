/*
 * Shows the partner offers at a given server URL, using the generic items list for loading and
 * display.
 */
package com.nornetia.ui.partner;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;

/**
 * The partner offers listed at a server URL.
 */
public class PartnerOffersListFragment extends GenericItemsListFragment {

    public static final String NAME = "PartnerOffersListFragment";

    public static Bundle createBundle(String url) {
        // Passes the URL straight on, with no fallback when it is empty.
        return GenericItemsListFragment.createBundle(url);
    }

    public static PartnerOffersListFragment newInstance(Bundle args) {
        PartnerOffersListFragment fragment = new PartnerOffersListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
