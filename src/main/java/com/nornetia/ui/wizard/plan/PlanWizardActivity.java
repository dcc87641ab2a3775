/*
 * Lets the user pick an activity type for a training being planned. It is started from the Intent
 * that newInstance builds, and it shows its summary (title, remark and formatted date) through the
 * SummaryActivity hooks. onCreate asks the server for the activity types, and showActivityTypes
 * turns each type into a button. A tap builds an AddTrainingRequestParams holding the date extra
 * and the chosen type's id, sets it as an OK result and finishes. The caller must therefore start
 * it for a result to receive the choice.
 */
package com.nornetia.ui.wizard.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.activity.ActivityType;
import com.nornetia.model.activity.ActivityTypesRootList;
import com.nornetia.model.training.AddTrainingRequestParams;
import com.nornetia.network.error.GenericException;
import com.nornetia.network.RestApiTraining;
import com.nornetia.ui.author.SummaryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plans a training on a date: opened on the date and the remark (the training name) it was given, it lists the
 * server's activity types; a tap on one returns {@link #EXTRA_PLAN_RESULT} (the date and that type) and closes.
 */
public class PlanWizardActivity extends SummaryActivity {

    public static final String NAME = "PlanWizardActivity";

    private static final String BUNDLE_KEY_MODE = "mode";
    private static final String BUNDLE_KEY_DATE = "date";
    private static final String BUNDLE_KEY_ACTIVITY_TYPE_ID = "activity_type_id";
    private static final String BUNDLE_KEY_EDIT_MODE = "edit_mode";
    private static final String BUNDLE_KEY_REMARK = "remark";
    /**
     * Key under which the caller finds the AddTrainingRequestParams in the result Intent.
     */
    public static final String EXTRA_PLAN_RESULT = "plan_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWebServicesModule().provideRestApiTraining().getActivityTypes(new RestApiTraining.OnGetActivityTypesListener() {
            @Override
            public void onResult(ActivityTypesRootList activityTypes) {
                // The reply can arrive after the user has left, so a finishing activity shows
                // nothing, and a null list shows nothing either.
                if (!isFinishing() && activityTypes != null) {
                    showActivityTypes(activityTypes);
                }
            }

            @Override
            public void onFailure(GenericException exception) {
                showTipMessage(getString(R.string.loading_data_failed_title));
            }
        }, false);
    }

    private void showActivityTypes(ActivityTypesRootList activityTypes) {
        LinearLayout actions = findViewById(R.id.actions_layout);
        // Clears earlier buttons, so a second result does not add a duplicate set.
        actions.removeAllViews();
        for (ActivityType activityType : activityTypes) {
            MaterialButton button = new MaterialButton(this);
            button.setText(activityType.name);
            // Each listener captures its own activityType from the loop, so a button always
            // returns the type it shows. The date is read from the extras at tap time.
            button.setOnClickListener(v -> {
                AddTrainingRequestParams params = new AddTrainingRequestParams();
                params.date = getExtras().getString(BUNDLE_KEY_DATE);
                params.activityTypeId = activityType.id;
                setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_PLAN_RESULT, params));
                finish();
            });
            actions.addView(button);
        }
    }

    public static Intent newInstance(int mode, String date, String activityTypeId, boolean isEditMode, String remark) {
        // Built on the application instance, so the Intent can be made without an Activity at
        // hand. The date and remark extras are read back later through getExtras().
        Intent intent = new Intent(MyApplication.getInstance(), PlanWizardActivity.class);
        intent.putExtra(BUNDLE_KEY_MODE, mode);
        intent.putExtra(BUNDLE_KEY_DATE, date);
        intent.putExtra(BUNDLE_KEY_ACTIVITY_TYPE_ID, activityTypeId);
        intent.putExtra(BUNDLE_KEY_EDIT_MODE, isEditMode);
        intent.putExtra(BUNDLE_KEY_REMARK, remark);
        return intent;
    }

    @Override
    protected String getSummaryTitle() {
        return getString(R.string.plan_training_title);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        lines.add(getExtras().getString(BUNDLE_KEY_REMARK));
        String date = getExtras().getString(BUNDLE_KEY_DATE);
        // The date line is left out when no date was passed. The remark line is always added, and
        // it comes first.
        if (date != null) {
            lines.add(TimeUnits.dateToEEEEDMMMM(date));
        }
        return lines;
    }
}
