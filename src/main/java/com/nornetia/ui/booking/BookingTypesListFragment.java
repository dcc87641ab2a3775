/*
 * Lists a club's class types as check boxes so the user can choose which ones the schedule shows.
 * onViewCreated unmarshals the club and coach from the arguments, reads the club's stored choice
 * through ClubPreview and adds one check box per type in mClub.bookingTypes order. mTypeViews
 * keeps that same order, which saveSelection relies on to map box i back to type i. Every toggle
 * stores the whole checked set at once, and onDestroy posts a RefreshBookingDayEvent only if
 * something changed.
 */
package com.nornetia.ui.booking;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.nornetia.R;
import com.nornetia.model.booking.BookingCoach;
import com.nornetia.model.booking.BookingType;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.ui.adapter.ItemCoachFilterAdapter;
import com.nornetia.ui.author.SummaryFormFragment;
import com.nornetia.ui.event.RefreshBookingDayEvent;
import com.nornetia.util.ParcelableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The class types of a club, to check those the schedule shows (none checked: all). The choice is
 * kept for the club with the logged user; the schedule reloads when the screen closes.
 */
public class BookingTypesListFragment extends SummaryFormFragment {

    public static final String NAME = "BookingTypesListFragment";

    private static final String BUNDLE_KEY_CLUB = "club";
    private static final String BUNDLE_KEY_COACH = "coach";
    private static final String BUNDLE_KEY_FROM_SETTINGS = "from_settings";

    /**
     * Club and coach come from the arguments; either may stay null when the bundle lacks it.
     */
    private ClubPreview mClub;
    private BookingCoach mCoach;
    private final ArrayList<MaterialCheckBox> mTypeViews = new ArrayList<>();
    /**
     * Set by the first toggle; read only in onDestroy.
     */
    private boolean mIsSelectionChanged;

    /**
     * Club and coach travel as marshalled byte arrays rather than parcelables; a null one is left
     * out, and onViewCreated then finds no key for it.
     */
    public static Bundle createBundle(ClubPreview club, BookingCoach coach, boolean isFromSettings) {
        Bundle bundle = new Bundle();
        if (club != null) {
            bundle.putByteArray(BUNDLE_KEY_CLUB, ParcelableUtils.marshall(club));
        }
        if (coach != null) {
            bundle.putByteArray(BUNDLE_KEY_COACH, ParcelableUtils.marshall(coach));
        }
        bundle.putBoolean(BUNDLE_KEY_FROM_SETTINGS, isFromSettings);
        return bundle;
    }

    public static BookingTypesListFragment newInstance(Bundle args) {
        BookingTypesListFragment fragment = new BookingTypesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Missing arguments are treated as an empty bundle, which leaves club and coach null and
        // adds no boxes.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (args.containsKey(BUNDLE_KEY_CLUB)) {
            mClub = ParcelableUtils.unmarshall(args.getByteArray(BUNDLE_KEY_CLUB), ClubPreview.CREATOR);
        }
        if (args.containsKey(BUNDLE_KEY_COACH)) {
            mCoach = ParcelableUtils.unmarshall(args.getByteArray(BUNDLE_KEY_COACH), BookingCoach.CREATOR);
        }
        // The arguments are read before super.onViewCreated, so getSummaryLines already sees the
        // club and coach if the base class asks for them.
        super.onViewCreated(view, savedInstanceState);

        if (mClub != null && mClub.bookingTypes != null) {
            // The stored choice comes back as a comma-separated string of ids, e.g. "4,9"; a type
            // is checked when its id as text is in that list, and a null string checks none.
            String selectedIds = ClubPreview.convertBookingTypeIdsToUrlParameter(mClub.id);
            List<String> selected = selectedIds != null ? Arrays.asList(selectedIds.split(",")) : new ArrayList<>();
            for (BookingType type : mClub.bookingTypes) {
                MaterialCheckBox checkBox = new MaterialCheckBox(getContext());
                checkBox.setText(type.name);
                checkBox.setChecked(selected.contains(Long.toString(type.id)));
                // Each toggle saves immediately, so leaving the screen in any way keeps the
                // choice.
                checkBox.setOnCheckedChangeListener((button, isChecked) -> saveSelection());
                mActionsLayout.addView(checkBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                mTypeViews.add(checkBox);
            }
        }
    }

    /**
     * Box i stands for mClub.bookingTypes.get(i) because both lists were filled in the same loop;
     * each checked type is copied, and the list, empty when nothing is checked, replaces the
     * club's stored choice.
     */
    private void saveSelection() {
        ArrayList<BookingType> selected = new ArrayList<>();
        for (int i = 0; i < mTypeViews.size(); i++) {
            if (mTypeViews.get(i).isChecked()) {
                selected.add(new BookingType(mClub.bookingTypes.get(i)));
            }
        }
        ClubPreview.setSelectedBookingTypes(mClub.id, selected);
        mIsSelectionChanged = true;
    }

    @Override
    public void onDestroy() {
        // Without any toggle nothing is posted, so simply closing the screen causes no reload.
        if (mIsSelectionChanged) {
            // The schedule relabels its activity button and its days reload with the chosen types
            EventBus.getDefault().post(new RefreshBookingDayEvent(mUniqueId, mClub, mCoach, true, true));
        }
        super.onDestroy();
    }

    @Override
    protected String getSummaryTitle() {
        return getString(R.string.club_class_types);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        if (mClub != null) {
            lines.add(mClub.name);
        }
        // The ALL_COACHES entry is a filter choice, not a person, so no coach line is shown for
        // it.
        if (mCoach != null && mCoach.id != ItemCoachFilterAdapter.ALL_COACHES) {
            lines.add(getString(R.string.with_coach) + " " + mCoach.getAuthorFullName());
        }
        return lines;
    }
}
