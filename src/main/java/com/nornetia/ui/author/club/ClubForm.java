/*
 * Shows a club's name as the screen title, taken from a ClubPreview marshalled into the arguments
 * or, without one, from a plain title argument.
 */
package com.nornetia.ui.author.club;

import android.os.Bundle;
import android.view.View;

import com.nornetia.model.club.ClubPreview;
import com.nornetia.ui.author.SummaryFormFragment;
import com.nornetia.util.ParcelableUtils;

/**
 * A club's page, opened on the club preview it was given, or on a tapped notification's title.
 */
public class ClubForm extends SummaryFormFragment {

    public static final String NAME = "ClubForm";

    private static final String BUNDLE_KEY_CLUB = "club";

    private ClubPreview mClub;

    /**
     * A null club gives an empty bundle, so the title then comes from the title key alone.
     */
    public static Bundle createBundle(ClubPreview club) {
        Bundle bundle = new Bundle();
        if (club != null) {
            bundle.putByteArray(BUNDLE_KEY_CLUB, ParcelableUtils.marshall(club));
        }
        return bundle;
    }

    public static ClubForm newInstance(Bundle args) {
        ClubForm fragment = new ClubForm();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Unmarshalled before super.onViewCreated because the base class computes the title from
        // mClub there.
        if (getArguments() != null && getArguments().containsKey(BUNDLE_KEY_CLUB)) {
            mClub = ParcelableUtils.unmarshall(getArguments().getByteArray(BUNDLE_KEY_CLUB), ClubPreview.CREATOR);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected String getSummaryTitle() {
        // The club name wins over the title argument whenever a club was passed.
        return mClub != null ? mClub.name : getArguments().getString("title");
    }
}
