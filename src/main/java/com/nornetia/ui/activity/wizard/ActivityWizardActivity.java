/*
 * The launch intent carries the createBundle extras. The screen fills the SummaryActivity title
 * and lines, and its only summary line is the given date formatted by TimeUnits.
 */
package com.nornetia.ui.activity.wizard;

import android.content.Intent;
import android.os.Bundle;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.TimeUnits;
import com.nornetia.ui.author.SummaryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds an activity on a date: opened on the date (and the caller's unique id) it was given.
 */
public class ActivityWizardActivity extends SummaryActivity {

    public static final String NAME = "ActivityWizardActivity";

    private static final String BUNDLE_KEY_UNIQUE_ID = "unique_id";
    private static final String BUNDLE_KEY_DATE = "date";

    /**
     * The date string is stored as given; getSummaryLines later hands it to
     * TimeUnits.dateToEEEEDMMMM.
     */
    public static Bundle createBundle(long uniqueId, String date) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_UNIQUE_ID, uniqueId);
        bundle.putString(BUNDLE_KEY_DATE, date);
        return bundle;
    }

    public static Intent newInstance(Bundle bundle) {
        Intent intent = new Intent(MyApplication.getInstance(), ActivityWizardActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected String getSummaryTitle() {
        return getString(R.string.add_activity_title);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        String date = getExtras().getString(BUNDLE_KEY_DATE);
        // A missing date gives an empty list rather than a blank or null line.
        if (date != null) {
            lines.add(TimeUnits.dateToEEEEDMMMM(date));
        }
        return lines;
    }
}
