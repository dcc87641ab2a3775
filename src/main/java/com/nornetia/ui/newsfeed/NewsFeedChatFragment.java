/*
 * Tabbed page with a news feed tab and a chat tab, each a TextPageFragment showing placeholder
 * text. Flags in the arguments decide which tabs exist, and mTabs maps pager positions to tab ids;
 * every method that takes a position or a tab id goes through it. Showing the chat tab, whether by
 * swipe, by SelectFeedChatTabEvent or on return from the bottom navigation, posts
 * ClearChatNotificationsCountEvent.
 */
package com.nornetia.ui.newsfeed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.R;
import com.nornetia.ui.base.BaseTabFragment;
import com.nornetia.ui.event.ClearChatNotificationsCountEvent;
import com.nornetia.ui.event.SelectFeedChatTabEvent;
import com.nornetia.ui.generic.TextPageFragment;
import com.nornetia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The exchange page: a news feed tab and a chat tab (or only one of them).
 */
public class NewsFeedChatFragment extends BaseTabFragment {

    private static final String TAG = LogUtils.makeLogTag(NewsFeedChatFragment.class);

    /**
     * These are tab ids, not positions: with chatOnly the chat sits at position 0.
     */
    public static final int TAB_FEED = 0;
    public static final int TAB_CHAT = 1;

    private static final String BUNDLE_KEY_FEED_ONLY = "feed_only";
    private static final String BUNDLE_KEY_CHAT_ONLY = "chat_only";

    /**
     * The tab (TAB_FEED or TAB_CHAT) of each page.
     */
    private final List<Integer> mTabs = new ArrayList<>();

    private final ViewPager.OnPageChangeListener mChatPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            onTabShown(position);
        }
    };

    public static NewsFeedChatFragment newInstance() {
        return newInstance(false, false);
    }

    /**
     * chatOnly removes the feed and feedOnly removes the chat; with both true no tab is left and
     * the pager is empty.
     */
    public static NewsFeedChatFragment newInstance(boolean feedOnly, boolean chatOnly) {
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_KEY_FEED_ONLY, feedOnly);
        args.putBoolean(BUNDLE_KEY_CHAT_ONLY, chatOnly);
        NewsFeedChatFragment fragment = new NewsFeedChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The list is cleared first because the view, and with it this method, can be created
        // again for the same fragment; without the clear the tabs would be added twice.
        mTabs.clear();
        if (!args.getBoolean(BUNDLE_KEY_CHAT_ONLY)) {
            mTabs.add(TAB_FEED);
        }
        if (!args.getBoolean(BUNDLE_KEY_FEED_ONLY)) {
            mTabs.add(TAB_CHAT);
        }

        // mTabs is complete before the base call, so anything built there from the adapter already
        // sees the final tab count.
        super.onViewCreated(view, savedInstanceState);

        setTitle(getString(R.string.main_menu_item_exchange));
        mViewPager.addOnPageChangeListener(mChatPageListener);
    }

    @Override
    public void onDestroyView() {
        // The listener is removed along with the view, so the old pager stops calling back into
        // this fragment and a new view adds it only once.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mChatPageListener);
        }
        super.onDestroyView();
    }

    @Override
    protected int getOffscreenPageLimit() {
        // There are at most two tabs, so a limit of one keeps both pages alive while either one is
        // shown.
        return 1;
    }

    @Override
    protected FragmentStatePagerAdapter createPagerAdapter() {
        // Only the page on screen is resumed; the other page stays created but not resumed.
        return new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Any id other than TAB_FEED gets the chat page.
                return mTabs.get(position) == TAB_FEED
                        ? TextPageFragment.newInstance(TextPageFragment.createBundle(getString(R.string.news_feed), getString(R.string.news_feed_empty)))
                        : TextPageFragment.newInstance(TextPageFragment.createBundle(getString(R.string.chat), getString(R.string.chat_empty)));
            }

            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(mTabs.get(position) == TAB_FEED ? R.string.news_feed : R.string.chat);
            }
        };
    }

    /**
     * Showing the chat clears its unseen count.
     */
    private void onTabShown(int position) {
        // The bounds check covers positions outside mTabs, for example when the pager is empty.
        if (position < mTabs.size() && mTabs.get(position) == TAB_CHAT) {
            EventBus.getDefault().post(new ClearChatNotificationsCountEvent());
        }
    }

    @Override
    public void onSelectedFromMainBottomNavigation(boolean isDifferentFragment) {
        super.onSelectedFromMainBottomNavigation(isDifferentFragment);
        // A return through the bottom navigation fires no page change, so the current tab is
        // checked here; coming back to the chat clears its count again.
        if (mViewPager != null) {
            onTabShown(mViewPager.getCurrentItem());
        }
    }

    /**
     * Shows the feed (0) or the chat (1) tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectFeedChatTabEvent event) {
        // The event's tab id is looked up among the existing tabs. On a feed-only page a request
        // for TAB_CHAT gives -1 and is ignored. Moving to a different item fires onPageSelected,
        // which clears the chat count when the chat is shown.
        int position = mTabs.indexOf(event.mTab);
        if (mViewPager != null && position >= 0) {
            mViewPager.setCurrentItem(position);
        }
    }
}
