/*
 * Shows a list fragment under a toolbar search field and forwards what the user types to it.
 * newInstance packs the search type and the list's arguments into an Intent. On first creation
 * onCreate builds and adds the list fragment; after recreation it looks that fragment up again.
 * Every submit or keystroke in the SearchView goes through search(), which drops repeats of the
 * last query and tells the fragment either to search or to clear.
 */
package com.nornetia.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.sponsorship.SponsorshipUserListFragment;
import com.nornetia.util.LogUtils;
import com.nornetia.util.StringUtils;

/**
 * A list with a search field in the toolbar; the typed text filters the list.
 */
public class SearchActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(SearchActivity.class);
    public static final String NAME = "SearchActivity";

    /**
     * Extra keys written by newInstance; BUNDLE_KEY_ARGUMENTS carries the bundle that onCreate
     * hands to the list fragment.
     */
    private static final String BUNDLE_KEY_SEARCH_TYPE = "search_type";
    private static final String BUNDLE_KEY_ARGUMENTS = "search_arguments";

    public enum SearchType {
        /**
         * The phone contacts to invite (SponsorshipUserListFragment).
         */
        SPONSORSHIP
    }

    /**
     * Created on first launch or found by tag after recreation; it can be null, and search()
     * checks for that.
     */
    private SponsorshipUserListFragment mListFragment;

    /**
     * The text searched last; null for none.
     */
    private String mLastQuery;

    /**
     * Builds the Intent from the application context. The search type travels as its enum name,
     * and the arguments bundle is passed through unchanged.
     */
    public static Intent newInstance(SearchType searchType, Bundle arguments) {
        Intent intent = new Intent(MyApplication.getInstance(), SearchActivity.class);
        intent.putExtra(BUNDLE_KEY_SEARCH_TYPE, searchType.name());
        intent.putExtra(BUNDLE_KEY_ARGUMENTS, arguments);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar lookup just below needs the content view to be in place once super.onCreate
        // returns, or findViewById returns null.
        super.onCreate(savedInstanceState);
        // The activity's toolbar holds the search field; the list keeps it as the action bar.
        Toolbar toolbar = findViewById(R.id.generic_toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> exit());
        setTitle(getString(R.string.main_menu_item_sponsorship));

        // commitNow adds the fragment at once, so it already counts as added when the first query
        // arrives. On recreation the FragmentManager restores the old fragment itself, and finding
        // it by tag avoids adding a second copy.
        if (savedInstanceState == null) {
            mListFragment = SponsorshipUserListFragment.newInstance(getIntent().getBundleExtra(BUNDLE_KEY_ARGUMENTS));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, mListFragment, SponsorshipUserListFragment.NAME)
                    .commitNow();
        } else {
            mListFragment = (SponsorshipUserListFragment) getSupportFragmentManager().findFragmentByTag(SponsorshipUserListFragment.NAME);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        // Both callbacks go to search(), so duplicate calls, such as a submit of the text already
        // typed, are filtered there. Returning true marks each event as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * An empty field becomes null, which means clear. mLastQuery changes only after the guards
     * pass, so text typed before the fragment is added is not remembered and is retried on the
     * next change. For example, typing "ab" and then submitting "ab" runs one search only.
     */
    private void search(String query) {
        query = TextUtils.isEmpty(query) ? null : query;
        if (mListFragment == null || !mListFragment.isAdded() || StringUtils.equals(query, mLastQuery)) {
            return;
        }
        mLastQuery = query;
        if (query == null) {
            mListFragment.onClearSearchQuery();
        } else {
            mListFragment.onStartSearchQuery(query);
        }
    }

    /**
     * The generic host layout, which must contain generic_toolbar and fragment_container.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_generic_host;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
