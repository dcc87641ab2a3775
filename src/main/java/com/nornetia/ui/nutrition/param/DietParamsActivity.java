/*
 * Shows the logged user's diet parameters through the SummaryActivity layout, titled with the
 * diet-parameters string. Callers build the intent from createBundle's bundle; the only argument
 * written is a flag for whether the screen was opened from the settings.
 */
package com.nornetia.ui.nutrition.param;

import android.content.Intent;
import android.os.Bundle;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.author.SummaryActivity;

/**
 * The diet parameters of the logged user (opened from the settings or the dashboard).
 */
public class DietParamsActivity extends SummaryActivity {

    public static final String NAME = "DietParamsActivity";

    private static final String BUNDLE_KEY_FROM_SETTINGS = "from_settings";

    /**
     * The flag is stored under "from_settings"; false stands for the other entry point.
     */
    public static Bundle createBundle(boolean isFromSettings) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_FROM_SETTINGS, isFromSettings);
        return bundle;
    }

    public static Intent newInstance(Bundle bundle) {
        Intent intent = new Intent(MyApplication.getInstance(), DietParamsActivity.class);
        // There is no null check here, unlike NewsFeedDetailsActivity.newInstance, so callers pass
        // the bundle from createBundle.
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected String getSummaryTitle() {
        return getString(R.string.diet_params_title);
    }
}
