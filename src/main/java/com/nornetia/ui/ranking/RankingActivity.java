/*
 * Opens a ranking screen. Its toolbar shows the ranking's title and statistic name, and its body
 * is a TextPageFragment that names the statistic and states whether users or teams are ranked.
 * Every value comes from the intent extras written by createBundle. The toolbar is set up on each
 * onCreate, while the fragment is added only on a fresh start.
 */
package com.nornetia.ui.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.generic.TextPageFragment;
import com.nornetia.util.LogUtils;

/**
 * A ranking of users, or of teams, by one statistic.
 */
public class RankingActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(RankingActivity.class);
    public static final String NAME = "RankingActivity";

    /**
     * Keys of the extras that createBundle writes.
     */
    private static final String BUNDLE_KEY_TYPE = "type";
    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_STATS_TITLE = "stats_title";
    private static final String BUNDLE_KEY_ID = "id";
    private static final String BUNDLE_KEY_TEAMS = "teams";

    /**
     * The type is stored by its enum name, so renaming a constant changes the stored value.
     */
    public enum Type {
        /**
         * By points earned.
         */
        POINT
    }

    /**
     * @param id the ranked group, -1 for everyone
     */
    public static Bundle createBundle(Type type, String title, String statsTitle, long id) {
        // This overload ranks users: teams is false.
        return createBundle(type, title, statsTitle, id, false);
    }

    /**
     * @param teams true to rank teams instead of users
     */
    public static Bundle createBundle(Type type, String title, String statsTitle, long id, boolean teams) {
        Bundle args = new Bundle();
        // type must not be null, since name() is called on it.
        args.putString(BUNDLE_KEY_TYPE, type.name());
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putString(BUNDLE_KEY_STATS_TITLE, statsTitle);
        args.putLong(BUNDLE_KEY_ID, id);
        args.putBoolean(BUNDLE_KEY_TEAMS, teams);
        return args;
    }

    public static Intent newInstance(Bundle args) {
        Intent intent = new Intent(MyApplication.getInstance(), RankingActivity.class);
        intent.putExtras(args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();
        // generic_toolbar must exist in activity_generic_host. It is made visible and set as the
        // support action bar before getSupportActionBar is used, so those calls act on this
        // toolbar.
        Toolbar toolbar = findViewById(R.id.generic_toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation arrow leaves through exit().
        toolbar.setNavigationOnClickListener(v -> exit());
        getSupportActionBar().setTitle(args.getString(BUNDLE_KEY_TITLE));
        // The statistic's title is shown as the subtitle, under the ranking title.
        getSupportActionBar().setSubtitle(args.getString(BUNDLE_KEY_STATS_TITLE));

        // The fragment is added only on a fresh start, because recreation restores it; the
        // toolbar, by contrast, is set up again every time.
        if (savedInstanceState == null) {
            // The fragment gets the stats title and, depending on the teams flag, the
            // ranking_teams or ranking_users text.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, TextPageFragment.newInstance(TextPageFragment.createBundle(
                            args.getString(BUNDLE_KEY_STATS_TITLE),
                            getString(args.getBoolean(BUNDLE_KEY_TEAMS) ? R.string.ranking_teams : R.string.ranking_users))), NAME)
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
