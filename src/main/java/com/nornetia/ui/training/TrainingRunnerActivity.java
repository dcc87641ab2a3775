/*
 * Starts the training runner screen and builds its summary. Static helpers pack the training id,
 * name, date, today flag and edit flag into an Intent's extras. The screen then reads the name for
 * its title and the date for its one line.
 */
package com.nornetia.ui.training;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.TimeUnits;
import com.nornetia.ui.author.SummaryActivity;
import com.nornetia.util.UIUtils;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a training on a day: opened on the training's id, name and date.
 */
public class TrainingRunnerActivity extends SummaryActivity {

    public static final String NAME = "TrainingRunnerActivity";

    private static final String BUNDLE_KEY_TRAINING_ID = "training_id";
    private static final String BUNDLE_KEY_TRAINING_NAME = "training_name";
    private static final String BUNDLE_KEY_DATE_MS = "date_ms";
    private static final String BUNDLE_KEY_IS_TODAY = "is_today";
    private static final String BUNDLE_KEY_FORCE_EDIT_MODE = "force_edit_mode";

    /**
     * The date is in milliseconds; getSummaryLines reads it back to show the date line.
     */
    public static Bundle createBundle(String trainingId, String trainingName, long dateMs, boolean isToday, boolean forceEditMode) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TRAINING_ID, trainingId);
        bundle.putString(BUNDLE_KEY_TRAINING_NAME, trainingName);
        bundle.putLong(BUNDLE_KEY_DATE_MS, dateMs);
        bundle.putBoolean(BUNDLE_KEY_IS_TODAY, isToday);
        bundle.putBoolean(BUNDLE_KEY_FORCE_EDIT_MODE, forceEditMode);
        return bundle;
    }

    /**
     * The Intent is built from the application context; a null bundle gives an Intent without
     * extras.
     */
    public static Intent newInstance(Bundle bundle) {
        Intent intent = new Intent(MyApplication.getInstance(), TrainingRunnerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public static void startTrainingRunner(Activity activity, String trainingId, String trainingName, long dateMs,
                                           boolean isToday, boolean forceEditMode) {
        // Opened through UIUtils.startActivityFade rather than a plain startActivity.
        UIUtils.startActivityFade(activity, newInstance(createBundle(trainingId, trainingName, dateMs, isToday, forceEditMode)));
    }

    /**
     * A numeric id is turned into its decimal string, for example 42 becomes "42", so both
     * overloads store the same kind of extra.
     */
    public static void startTrainingRunner(Activity activity, long trainingId, String trainingName, long dateMs,
                                           boolean isToday, boolean forceEditMode) {
        startTrainingRunner(activity, String.valueOf(trainingId), trainingName, dateMs, isToday, forceEditMode);
    }

    @Override
    protected String getSummaryTitle() {
        String name = getExtras().getString(BUNDLE_KEY_TRAINING_NAME);
        // A missing or empty name gives the generic training title.
        return name != null && !name.isEmpty() ? name : getString(R.string.training);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        // A missing date reads as -1, and 0 or any negative value adds no line. For example, a
        // bundle without date_ms shows only the title.
        long dateMs = getExtras().getLong(BUNDLE_KEY_DATE_MS, -1L);
        if (dateMs > 0) {
            // The date is formatted by TimeUnits.dateToEEEEDMMM from a DateTime at that instant.
            lines.add(TimeUnits.dateToEEEEDMMM(new DateTime(dateMs)));
        }
        return lines;
    }
}
