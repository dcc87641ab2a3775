/*
 * Holds a TabStrip as the only child of a horizontal scroll view. setViewPager builds one tab per
 * adapter page and listens to the pager: scroll events move the strip's underline, and page
 * selection marks the tab and scrolls it to the center. Tabs are built only inside setViewPager,
 * so setCustomTabView must come first, and a change in the adapter's page count needs another
 * setViewPager call.
 */
package com.nornetia.ui.widget.slidinglayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.R;
import com.nornetia.util.UIUtils;

/**
 * Scrollable row of tabs bound to a ViewPager: one tab per page (titled by the adapter's page
 * title), a tap selects the page and the selected tab is underlined and kept in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Child index equals page position, which selectTab and onDraw rely on.
     */
    private final TabStrip mTabStrip;

    /**
     * 0 means no custom layout, and populateTabStrip then creates plain TextViews.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;

    /**
     * Null until setViewPager; tab click listeners read it at tap time.
     */
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the view's width when the tabs are narrower, so their weights
        // share the full width.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Layout inflated for each tab, and the id of the TextView in it that shows the title.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so passing null leaves an empty strip.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The offset is the fraction of the way to the next page, so the underline
                    // slides during a swipe: position 1 with offset 0.5 sits halfway between tabs
                    // 1 and 2.
                    mTabStrip.onPageScrolled(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    // Selection also resets the underline to offset 0 and scrolls the tab into
                    // view.
                    selectTab(position);
                }
            });
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        // With no adapter, no tabs are made and nothing is selected.
        if (adapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            if (mTabViewLayoutId != 0) {
                // The custom layout must contain a TextView with mTabViewTextViewId, because the
                // title is set on it.
                tabView = inflater.inflate(mTabViewLayoutId, mTabStrip, false);
                titleView = tabView.findViewById(mTabViewTextViewId);
            } else {
                titleView = new TextView(getContext());
                tabView = titleView;
            }
            // A custom tab inflated with mTabStrip as parent carries LinearLayout params; a plain
            // TextView has none, so new params are made.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Width 0 with weight 1 gives each tab an equal share of the strip: 4 tabs on a 1080
            // px strip get 270 px each.
            params.width = 0;
            params.weight = 1;
            titleView.setText(adapter.getPageTitle(i));
            // Copied into a final local so each listener keeps its own page.
            final int position = i;
            tabView.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            mTabStrip.addView(tabView, params);
        }
        // Marks the page already shown, which gets no onPageSelected call of its own.
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            // Exactly one tab, the one at position, has the selected state.
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        // Snaps the underline onto the tab, in case no scroll callback follows.
        mTabStrip.onPageScrolled(position, 0f);
        View selected = mTabStrip.getChildAt(position);
        if (selected != null) {
            // Centers the tab: its left edge minus half the free width. A 200 px tab at 600 px in
            // a 1000 px view scrolls to 600 - 400 = 200; the scroll view clamps targets that fall
            // outside its range.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }

    /**
     * Holds the tabs and draws the underline of the selected one.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight = UIUtils.getDpAsPixels(3);
        /**
         * Written by onPageScrolled and read by onDraw; the pager gives offsets from 0 up to 1.
         */
        private int mPosition;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so without this the underline would not be
            // drawn.
            setWillNotDraw(false);
            mIndicatorPaint.setColor(ContextCompat.getColor(context, R.color.theme_primary));
        }

        void onPageScrolled(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(@NonNull Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(mPosition);
            // No tab at mPosition, for example before tabs are added, means nothing is drawn.
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(mPosition + 1);
            // Moves both edges toward the next tab. Tab 0 spanning 0 to 300 and tab 1 spanning 300
            // to 500, at offset 0.5, give 150 to 400, so the underline's width changes as it
            // slides.
            if (mOffset > 0f && next != null) {
                left += mOffset * (next.getLeft() - left);
                right += mOffset * (next.getRight() - right);
            }
            // Drawn along the bottom edge, mIndicatorHeight (3 dp) tall, in the theme color.
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
        }
    }
}
