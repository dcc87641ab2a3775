/*
 * Hosts one FormFragment: the launching bundle is copied into the intent extras, and those extras
 * are handed back to the fragment as its arguments. The fragment is added only when there is no
 * saved state, because after recreation the fragment manager restores the existing one under NAME.
 * commitNow attaches it synchronously within onCreate.
 */
package com.nornetia.ui.form;

import android.content.Intent;
import android.os.Bundle;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.util.LogUtils;

/**
 * A form opened from its notification; the notification bundle names it (see FormFragment).
 */
public class FormActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(FormActivity.class);
    public static final String NAME = "FormActivity";

    public static Intent newInstance(Bundle arguments) {
        Intent intent = new Intent(MyApplication.getInstance(), FormActivity.class);
        // A null bundle gives an intent with no extras, and the fragment then gets null arguments.
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.form));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, FormFragment.newInstance(getIntent().getExtras()), NAME)
                    .commitNow();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_generic_host;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
