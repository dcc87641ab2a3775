/*
 * Shows one of two fixed messages, chosen by a Type stored by name in the arguments, under either
 * the club's name or the enterprise login title. The club preview and the type are read from the
 * arguments in onViewCreated, before the base class builds the summary from them. Without a type
 * argument the screen behaves as the enterprise login presentation.
 */
package com.nornetia.ui.author.club.presentation;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.ui.author.SummaryFormFragment;
import com.nornetia.util.ParcelableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents a club (or the enterprise login) to a user who is not connected to it yet.
 */
public class ClubPresentationFragment extends SummaryFormFragment {

    public static final String NAME = "ClubPresentationFragment";

    private static final String BUNDLE_KEY_CLUB = "club";
    private static final String BUNDLE_KEY_TYPE = "type";

    /**
     * Stored in the bundle by constant name, so a renamed constant no longer matches bundles
     * written with the old name and valueOf would throw.
     */
    public enum Type {
        LOGIN_ENTERPRISE,
        PRESENTATION_WITHOUT_CONNECTION
    }

    private ClubPreview mClub;
    private Type mType;

    /**
     * Without a club the title is the enterprise login title.
     */
    public static Bundle createBundle(Type type) {
        return createBundle(null, type);
    }

    public static Bundle createBundle(ClubPreview club, Type type) {
        Bundle bundle = new Bundle();
        if (club != null) {
            bundle.putByteArray(BUNDLE_KEY_CLUB, ParcelableUtils.marshall(club));
        }
        // type must not be null, since its name is written unconditionally.
        bundle.putString(BUNDLE_KEY_TYPE, type.name());
        return bundle;
    }

    public static ClubPresentationFragment newInstance(Bundle args) {
        ClubPresentationFragment fragment = new ClubPresentationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (args.containsKey(BUNDLE_KEY_CLUB)) {
            // Unmarshalled before super so getSummaryTitle sees the club.
            mClub = ParcelableUtils.unmarshall(args.getByteArray(BUNDLE_KEY_CLUB), ClubPreview.CREATOR);
        }
        // A missing type means LOGIN_ENTERPRISE; a name matching no constant makes valueOf throw.
        mType = args.containsKey(BUNDLE_KEY_TYPE) ? Type.valueOf(args.getString(BUNDLE_KEY_TYPE)) : Type.LOGIN_ENTERPRISE;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected String getSummaryTitle() {
        return mClub != null ? mClub.name : getString(R.string.club_presentation_login_enterprise_title);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        // Always exactly one line, so the summary view shows whenever the chosen string is not
        // empty.
        lines.add(getString(mType == Type.LOGIN_ENTERPRISE ? R.string.club_presentation_login_enterprise_message
                : R.string.club_presentation_without_connection_message));
        return lines;
    }
}
