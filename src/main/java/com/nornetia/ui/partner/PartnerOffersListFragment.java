package com.nornetia.ui.partner;

import android.os.Bundle;

import com.nornetia.R;
import com.nornetia.ui.author.SummaryFormFragment;

/**
 * The partner offers listed at a server URL.
 */
public class PartnerOffersListFragment extends SummaryFormFragment {

    public static final String NAME = "PartnerOffersListFragment";

    private static final String BUNDLE_KEY_URL = "url";

    public static Bundle createBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_URL, url);
        return bundle;
    }

    public static PartnerOffersListFragment newInstance(Bundle args) {
        PartnerOffersListFragment fragment = new PartnerOffersListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getSummaryTitle() {
        return getString(R.string.partner_offers);
    }
}
