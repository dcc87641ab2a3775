package com.nornetia.ui.workout;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.workout.WorkoutPreview;
import com.nornetia.ui.author.SummaryFormFragment;

/**
 * A workout, opened on its id (a link) or on the workout preview it was given.
 */
public class WorkoutForm extends SummaryFormFragment {

    public static final String NAME = "WorkoutForm";

    private static final String BUNDLE_KEY_WORKOUT_ID = "workout_id";
    private static final String BUNDLE_KEY_WORKOUT = "workout";

    private WorkoutPreview mWorkout;

    public static Bundle createBundle(long workoutId) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_WORKOUT_ID, workoutId);
        return bundle;
    }

    public static Bundle createBundle(WorkoutPreview workout) {
        Bundle bundle = createBundle(workout != null ? workout.id : 0L);
        bundle.putParcelable(BUNDLE_KEY_WORKOUT, workout);
        return bundle;
    }

    public static WorkoutForm newInstance(Bundle args) {
        WorkoutForm fragment = new WorkoutForm();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            getArguments().setClassLoader(WorkoutPreview.class.getClassLoader());
            mWorkout = getArguments().getParcelable(BUNDLE_KEY_WORKOUT);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected String getSummaryTitle() {
        return mWorkout != null ? mWorkout.getName() : getString(R.string.workout);
    }
}
