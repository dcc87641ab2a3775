/*
 * A training's summary page, opened from a bundle with the training's id and name, and a user id
 * when one is given. Only the name is used here, for the title.
 */
package com.nornetia.ui.training;

import android.os.Bundle;

import com.nornetia.R;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.model.user.User;
import com.nornetia.ui.author.SummaryFormFragment;

/**
 * A training, opened on its id and name.
 */
public class TrainingForm extends SummaryFormFragment {

    public static final String NAME = "TrainingForm";

    private static final String BUNDLE_KEY_TRAINING_ID = "training_id";
    private static final String BUNDLE_KEY_TRAINING_NAME = "training_name";
    private static final String BUNDLE_KEY_USER_ID = "user_id";

    /**
     * Both values are stored as given, including null.
     */
    public static Bundle createBundle(String trainingId, String trainingName) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TRAINING_ID, trainingId);
        bundle.putString(BUNDLE_KEY_TRAINING_NAME, trainingName);
        return bundle;
    }

    /**
     * The training must not be null, since its id and name are read at once. The user is optional,
     * and its id is stored only when present.
     */
    public static Bundle createBundle(User user, TrainingPreview training) {
        Bundle bundle = createBundle(training.getId(), training.getName());
        if (user != null) {
            bundle.putLong(BUNDLE_KEY_USER_ID, user.id);
        }
        return bundle;
    }

    public static TrainingForm newInstance(Bundle args) {
        TrainingForm fragment = new TrainingForm();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getSummaryTitle() {
        // A missing bundle or name, or an empty name, gives the generic training title. For
        // example, "" shows R.string.training.
        String name = getArguments() != null ? getArguments().getString(BUNDLE_KEY_TRAINING_NAME) : null;
        return name != null && !name.isEmpty() ? name : getString(R.string.training);
    }
}
