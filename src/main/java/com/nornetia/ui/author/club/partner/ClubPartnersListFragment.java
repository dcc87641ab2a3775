/*
 * Titles the partners screen of a club with the club name passed in its arguments, formatted into
 * the partners title, or a generic partner-offers title without one.
 */
package com.nornetia.ui.author.club.partner;

import android.os.Bundle;

import com.nornetia.R;
import com.nornetia.ui.author.SummaryFormFragment;

/**
 * The partners of a club, opened on the club's id and name.
 */
public class ClubPartnersListFragment extends SummaryFormFragment {

    public static final String NAME = "ClubPartnersListFragment";

    private static final String BUNDLE_KEY_CLUB_ID = "club_id";
    private static final String BUNDLE_KEY_CLUB_NAME = "club_name";

    /**
     * Both values are written even when clubName is null; a null name then selects the generic
     * title.
     */
    public static Bundle createBundle(long clubId, String clubName) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_CLUB_ID, clubId);
        bundle.putString(BUNDLE_KEY_CLUB_NAME, clubName);
        return bundle;
    }

    public static ClubPartnersListFragment newInstance(Bundle args) {
        ClubPartnersListFragment fragment = new ClubPartnersListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getSummaryTitle() {
        String clubName = getArguments() != null ? getArguments().getString(BUNDLE_KEY_CLUB_NAME) : null;
        // A null name, from missing arguments or a missing key, falls back to the generic title;
        // an empty name still goes through the formatted title.
        return clubName != null ? getString(R.string.club_partners_title, clubName) : getString(R.string.partner_offers);
    }
}
