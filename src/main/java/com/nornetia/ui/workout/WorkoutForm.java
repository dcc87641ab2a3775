/*
 * Shows a workout's summary from arguments made by one of the createBundle overloads.
 * onViewCreated first takes the preview from them. Only when no preview was given but a positive
 * id is found does it fetch the full Workout from the browse API, store it in mWorkout and redraw
 * with showSummary. Until a workout is known, getSummaryTitle falls back on a generic title.
 */
package com.nornetia.ui.workout;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.workout.Workout;
import com.nornetia.model.workout.WorkoutPreview;
import com.nornetia.network.RestApiBrowse;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.author.SummaryFormFragment;
import com.nornetia.util.CompatUtils;

/**
 * A workout, opened on the workout preview it was given, or loaded from its id (a link, a notification's
 * content_id).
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
        // A null preview is stored with id 0, which onViewCreated treats as no id, so it never
        // fetches.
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
            // The Bundle needs the class loader of WorkoutPreview to rebuild the parcelled
            // preview.
            getArguments().setClassLoader(WorkoutPreview.class.getClassLoader());
            mWorkout = getArguments().getParcelable(BUNDLE_KEY_WORKOUT);
        }
        // mWorkout is set before the superclass runs, so getSummaryTitle already sees the preview
        // if it is asked during that call.
        super.onViewCreated(view, savedInstanceState);
        long workoutId = getContentId(BUNDLE_KEY_WORKOUT_ID);
        if (mWorkout == null && workoutId > 0) {
            mNetworkPendingGetRequest = getWebServicesModule().provideRestApiBrowse().getWorkout(new RestApiBrowse.OnGetWorkoutListener() {
                @Override
                public void onResult(Workout workout) {
                    // The reply may come after the fragment was removed. In that case it is
                    // dropped rather than touching a detached fragment.
                    if (isAdded()) {
                        mWorkout = workout;
                        showSummary();
                    }
                }

                @Override
                public void onFailure(GenericException e) {
                    // The label names the call and the id, e.g. "getWorkout() #42".
                    onLoadingFailed("getWorkout() #" + workoutId, e);
                }
            }, workoutId, CompatUtils.getLanguage());
        }
    }

    @Override
    protected String getSummaryTitle() {
        return mWorkout != null ? mWorkout.getName() : getString(R.string.workout);
    }
}
