/*
 * Opens the video-class player for one workout and titles its summary with that workout's name.
 * Callers build the extras with createBundle and pass them to newInstance, and getSummaryTitle
 * reads the same key back.
 */
package com.nornetia.ui.training;

import android.content.Intent;
import android.os.Bundle;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.workout.WorkoutPreview;
import com.nornetia.ui.author.SummaryActivity;

/**
 * Plays a video class: opened on the workout it was given.
 */
public class TrainingVideoClassRunnerActivity extends SummaryActivity {

    public static final String NAME = "TrainingVideoClassRunnerActivity";

    private static final String BUNDLE_KEY_WORKOUT = "workout";

    public static Bundle createBundle(WorkoutPreview workout) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_WORKOUT, workout);
        return bundle;
    }

    public static Intent newInstance(Bundle bundle) {
        Intent intent = new Intent(MyApplication.getInstance(), TrainingVideoClassRunnerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected String getSummaryTitle() {
        Bundle extras = getExtras();
        // The class loader is set before reading so that the WorkoutPreview parcelable can be
        // rebuilt from the extras.
        extras.setClassLoader(WorkoutPreview.class.getClassLoader());
        WorkoutPreview workout = extras.getParcelable(BUNDLE_KEY_WORKOUT);
        // Without a workout in the extras, the generic workout string becomes the title.
        return workout != null ? workout.getName() : getString(R.string.workout);
    }
}
