/*
 * Provides the shared scaffold for fragments that show pages in a ViewPager with sliding tabs, an
 * optional static header and a bottom button bar. Once the view exists, onViewCreated installs the
 * subclass's adapter and offscreen page limit, lets setupSlidingTabs configure the tabs, binds
 * them to the pager, attaches the page-change listener and then inserts the header. The fragment
 * is registered on the default EventBus from attach to detach. While registered it can be moved to
 * a page by an event, and it posts the selected page index whenever the page changes.
 */
package com.nornetia.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.nornetia.R;
import com.nornetia.ui.event.MoveBrowseExplorerToPageEvent;
import com.nornetia.ui.event.ViewPagerPageSelectedEvent;
import com.nornetia.ui.widget.button.BottomBarButtonsView;
import com.nornetia.ui.widget.slidinglayout.SlidingTabLayout;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseTabFragment extends BaseFragment {
    public static final String TAG = LogUtils.makeLogTag(BaseTabFragment.class);

    protected static final String BUNDLE_KEY_DEFAULT_VISIBILITY = "default_visibility";

    @BindView(R.id.header_static_layout)
    FrameLayout mMainHeaderLayout;
    @BindView(R.id.pager_tabs)
    protected SlidingTabLayout mSlidingTabs;
    @BindView(R.id.pager_fragment)
    protected ViewPager mViewPager;
    @BindView(R.id.persistent_bar_buttons_layout)
    protected BottomBarButtonsView mBottomBarButtonsView;

    /**
     * Header view that subclasses may assign before onViewCreated runs; getMainHeaderView returns
     * it, and while it is null the header container is left as the layout defines it.
     */
    protected View mStaticMainHeader;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager.setAdapter(createPagerAdapter());
        mViewPager.setOffscreenPageLimit(getOffscreenPageLimit());

        // setupSlidingTabs runs before setViewPager so that overrides configure the tab strip
        // before it is bound to the pager.
        setupSlidingTabs();
        mSlidingTabs.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(getViewPagerOnPageChangeListener());

        addStaticHeaderView();
    }

    private void addStaticHeaderView() {
        View headerView = getMainHeaderView();
        if (headerView != null) {
            // Adding is skipped when the container already has a child, so repeated calls never
            // stack a second header, but the container is still made visible.
            if (mMainHeaderLayout.getChildCount() == 0) {
                mMainHeaderLayout.addView(headerView);
            }
            mMainHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    protected View getMainHeaderView() {
        return mStaticMainHeader;
    }

    protected abstract int getOffscreenPageLimit();

    @Subscribe
    public void onEvent(MoveBrowseExplorerToPageEvent event) {
        // Does nothing before an adapter is set and ignores positions at or past the page count;
        // with three pages, position 3 is dropped and position 2 selects the last page.
        if (mViewPager != null && mViewPager.getAdapter() != null
                && mViewPager.getAdapter().getCount() > event.mPosition) {
            mViewPager.setCurrentItem(event.mPosition);
        }
    }

    protected void setupSlidingTabs() {
        mSlidingTabs.setCustomTabView(R.layout.sliding_tab_text_wrap, android.R.id.text1);
    }

    protected ViewPager.OnPageChangeListener getViewPagerOnPageChangeListener() {
        return mViewPagerOnPageChangeListener;
    }

    /**
     * Default listener: it posts each newly selected page index to the default EventBus and
     * ignores scroll callbacks.
     */
    private final ViewPager.OnPageChangeListener mViewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            EventBus.getDefault().post(new ViewPagerPageSelectedEvent(position));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}

    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from onAttach to onDetach, which can include times when no view
        // exists, so onEvent checks mViewPager for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        if (mViewPager != null) {
            // Detaches the default listener from the pager before the view is torn down.
            mViewPager.removeOnPageChangeListener(mViewPagerOnPageChangeListener);
        }
        super.onDestroyView();
    }

    protected abstract FragmentStatePagerAdapter createPagerAdapter();

    protected void addPersistentButton(int id, String text, View.OnClickListener onClickListener) {
        mBottomBarButtonsView.setButton(id, text, null, onClickListener);
    }

    protected void animatePersistentBar(boolean isVisible) {
        animatePersistentBar(isVisible, null);
    }
    
    /**
     * The two-argument variants pass either an animation listener or a result code to
     * UIUtils.animatePersistentFooter; the one-argument form passes no listener.
     */
    private void animatePersistentBar(boolean isVisible, Animation.AnimationListener listener) {
        UIUtils.animatePersistentFooter(getActivity(), mBottomBarButtonsView, isVisible, listener);
    }

    public void animatePersistentBar(boolean isVisible, int resultCode) {
        UIUtils.animatePersistentFooter(getActivity(), mBottomBarButtonsView, isVisible, resultCode);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_base_tab;
    }

    /**
     * Casts whatever adapter the pager holds, so it returns null before onViewCreated has set one.
     */
    protected FragmentStatePagerAdapter getAdapter() {
        return ((FragmentStatePagerAdapter) mViewPager.getAdapter());
    }

}
