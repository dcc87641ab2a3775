/*
 * Opens one news feed post in its own screen by hosting a GenericContentFragment. The fragment
 * gets the launching intent's extras unchanged, so whatever bundle is passed to newInstance is
 * exactly what the fragment reads.
 */
package com.nornetia.ui.newsfeed;

import android.content.Intent;
import android.os.Bundle;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.generic.GenericContentFragment;
import com.nornetia.util.LogUtils;

/**
 * A news feed post opened from its notification; the notification bundle holds it.
 */
public class NewsFeedDetailsActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(NewsFeedDetailsActivity.class);
    public static final String NAME = "NewsFeedDetailsActivity";

    /**
     * Builds the intent from the application context, so it can be made outside an activity. A
     * null bundle is allowed and leaves the intent with no extras, so the fragment then receives
     * null arguments.
     */
    public static Intent newInstance(Bundle arguments) {
        Intent intent = new Intent(MyApplication.getInstance(), NewsFeedDetailsActivity.class);
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.news_feed_post));
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it itself; adding it again would stack a second copy. commitNow applies
        // the add synchronously, before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, GenericContentFragment.newInstance(getIntent().getExtras()), NAME)
                    .commitNow();
        }
    }

    @Override
    protected int getLayoutResource() {
        // The host layout must provide R.id.fragment_container, the view the fragment is added
        // into.
        return R.layout.activity_generic_host;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
