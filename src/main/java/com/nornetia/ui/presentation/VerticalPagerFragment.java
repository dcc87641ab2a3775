/*
 * Serves as the base for presentation screens whose pages swipe vertically in a ViewPager2.
 * Subclasses supply the page adapter, choose whether a background picture and a persistent bottom
 * bar appear, and receive a callback with the 1-based number of every page selected. The
 * page-change callback is registered when the view is created and removed when it is destroyed.
 */
package com.nornetia.ui.presentation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.widget.button.BottomBarButtonsView;

/**
 * Presentation pages swiped vertically, over an optional background picture, with an optional
 * bar of buttons at the bottom.
 */
public abstract class VerticalPagerFragment extends BaseFragment {

    @BindView(R.id.view_pager)
    protected ViewPager2 mViewPager;

    @BindView(R.id.background_image_view)
    protected ImageView mBackgroundImageView;

    @BindView(R.id.bottom_bar_buttons_view)
    protected BottomBarButtonsView mBottomBarButtonsView;

    /**
     * A single final instance is kept so that the callback unregistered in onDestroyView is the
     * same object that was registered.
     */
    private final ViewPager2.OnPageChangeCallback mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // ViewPager2 positions start at 0 and page numbers at 1: position 0 reports page 1,
            // and position 2 reports page 3.
            sendAnalyticsEvent(position + 1);
        }
    };

    /**
     * One item per page.
     */
    protected abstract RecyclerView.Adapter createPagerAdapter();

    /**
     * True keeps the bottom button bar in the layout (INVISIBLE at first); false removes it
     * (GONE).
     */
    protected abstract boolean withPersistentBar();

    /**
     * Chooses whether the background picture is shown (VISIBLE) or removed (GONE).
     */
    protected abstract boolean withBackgroundImage();

    /**
     * Called with the number (from 1) of each page shown.
     */
    protected abstract void sendAnalyticsEvent(int pageNumber);

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_vertical_pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBackgroundImageView.setVisibility(withBackgroundImage() ? View.VISIBLE : View.GONE);
        // Hidden at first; a subclass with a persistent bar slides it in
        // (UIUtils.animatePersistentFooter), others leave it out.
        mBottomBarButtonsView.setVisibility(withPersistentBar() ? View.INVISIBLE : View.GONE);

        // The pages are laid out vertically, so they swipe up and down rather than sideways.
        mViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        mViewPager.setAdapter(createPagerAdapter());
        // onPageSelected also fires for the first page once the adapter has items, so page 1 gets
        // reported too.
        mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback);
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view that was never bound.
        if (mViewPager != null) {
            // Without unregistering, the pager would keep calling this fragment's callback after
            // its view is destroyed.
            mViewPager.unregisterOnPageChangeCallback(mOnPageChangeCallback);
        }
        super.onDestroyView();
    }
}
