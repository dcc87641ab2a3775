package com.nornetia.ui.wizard.plan;

import android.content.Intent;
import android.os.Bundle;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.TimeUnits;
import com.nornetia.ui.author.SummaryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plans a training on a date: opened on the date and the remark (the training name) it was given.
 */
public class PlanWizardActivity extends SummaryActivity {

    public static final String NAME = "PlanWizardActivity";

    private static final String BUNDLE_KEY_MODE = "mode";
    private static final String BUNDLE_KEY_DATE = "date";
    private static final String BUNDLE_KEY_ACTIVITY_TYPE_ID = "activity_type_id";
    private static final String BUNDLE_KEY_EDIT_MODE = "edit_mode";
    private static final String BUNDLE_KEY_REMARK = "remark";

    public static Intent newInstance(int mode, String date, String activityTypeId, boolean isEditMode, String remark) {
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
        if (date != null) {
            lines.add(TimeUnits.dateToEEEEDMMMM(date));
        }
        return lines;
    }
}
