/*
 * onViewCreated inflates the subclass form into mChildFormContainer and binds it. It then pairs
 * the content view with the loading page, sets the retry action, and lets the subclass build its
 * bottom bar buttons. Load results reach adviseDataTreatment, which switches the loading page and
 * recomputes the bar. The bar is visible only when it has buttons and the loading page is not
 * visible. The retry listener is set at creation, again by isConnectivityAvailable, and again by a
 * failed adviseDataTreatment, so the latest of these calls decides what a retry tap runs.
 */
package com.nornetia.ui.widget.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.nornetia.R;
import com.nornetia.model.Image;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.ui.widget.DefaultShimmerPageView;
import com.nornetia.ui.widget.button.BottomBarButtonsView;
import com.nornetia.ui.widget.chip.Tag;
import com.nornetia.util.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Base of the content screens (note, product...): a toolbar, an image header, the subclass' form
 * (getChildFormLayoutResource, bound by bindChildForm during onViewCreated) and a bottom bar of
 * buttons. The content stays hidden behind a loading page until adviseDataTreatment(true); a failed
 * load shows a retry button. Subclasses start their loading themselves (startDataLoading) and get
 * their @Subscribe methods called: the form is registered on the EventBus while attached.
 */
public abstract class ContentFormFragment extends BaseFragment {

    /**
     * Given to setTags; the tapped chip passes back its own Tag.
     */
    public interface OnTagClickListener {
        void onTagClick(Tag tag);
    }

    @BindView(R.id.content_view)
    View mContentView;
    @BindView(R.id.header_image_view)
    ImageView mHeaderImageView;
    @BindView(R.id.child_form_container)
    ViewGroup mChildFormContainer;
    /**
     * Null while no view is bound, which is why the methods below check it before use.
     */
    @BindView(R.id.default_view)
    DefaultShimmerPageView mDefaultView;
    @BindView(R.id.bottom_bar_buttons_view)
    BottomBarButtonsView mBottomBarButtonsView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The check stops a second onAttach from registering twice, which EventBus rejects with an
        // exception. EventBus also throws when the class has no @Subscribe method, so every
        // subclass needs at least one.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        // Done before super.onDetach so events stop before the fragment loses its context.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_content_form;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inflated with the container as parent to get matching layout params, added by hand, then
        // bound before any later step reads the child views.
        View childView = LayoutInflater.from(getContext()).inflate(getChildFormLayoutResource(), mChildFormContainer, false);
        mChildFormContainer.addView(childView);
        bindChildForm(childView);

        mDefaultView.setDataPageView(mContentView);
        mDefaultView.setOnClickRetryConnectionListener(getOnClickRetryConnectionListener());
        // Starts hidden and is shown only when setImages gets a url, so content with no image
        // shows no empty header.
        mHeaderImageView.setVisibility(View.GONE);

        // Called last, after bindChildForm, so subclasses can already use their own views while
        // building buttons.
        setBottomBarButtons();
    }

    protected abstract int getChildFormLayoutResource();

    /**
     * Looks up the views of the child form layout.
     */
    protected abstract void bindChildForm(View view);

    protected abstract void setBottomBarButtons();

    /**
     * Run by the retry button when the network was missing; reloads by default.
     */
    protected View.OnClickListener getOnClickRetryConnectionListener() {
        // Builds a new listener on each call; it reruns the subclass's startDataLoading, so a
        // retry repeats the first load.
        return v -> startDataLoading();
    }

    /**
     * Run by the retry button after a failed load.
     */
    protected View.OnClickListener getOnClickButtonListener() {
        // Matches the connection retry unless overridden, so a subclass can treat a failed load
        // differently from a missing network.
        return getOnClickRetryConnectionListener();
    }

    protected boolean isConnectivityAvailable() {
        if (mDefaultView == null) {
            return false;
        }
        // Resets the network retry listener as a side effect, replacing the failed-load listener
        // that adviseDataTreatment(false) may have set. With no view, the method returns false.
        mDefaultView.setOnClickRetryConnectionListener(getOnClickRetryConnectionListener());
        return mDefaultView.isConnectivityAvailable();
    }

    /**
     * @param ok true shows the form, false the error page with its retry button
     */
    protected void adviseDataTreatment(boolean ok) {
        if (mDefaultView == null) {
            return;
        }
        // Only a failure swaps in the failed-load listener; a success leaves the current listener
        // alone.
        if (!ok) {
            mDefaultView.setOnClickRetryConnectionListener(getOnClickButtonListener());
        }
        mDefaultView.adviseDataTreatment(ok);
        // Must run after the page switch, because the bar's visibility reads the loading page's
        // visibility.
        refreshBottomBarVisibility();
    }

    /**
     * Shows the picture at this url in the header, or hides the header when the url is empty.
     */
    protected void setImages(String url) {
        // Null and empty both count as no image.
        mHeaderImageView.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            GlideUtils.loadImage(getContext(), url, R.drawable.default_background_large_wide_logo, mHeaderImageView);
        }
    }

    /**
     * Shows the first of these images in the header.
     */
    protected void setImages(List<Image> images) {
        // A null or empty list passes null, which hides the header.
        setImages(images != null && !images.isEmpty() ? images.get(0).url : null);
    }

    /**
     * Fills the group with one chip per tag (the group is hidden when there is none).
     *
     * @param listener told of a tap on a chip, null for read-only chips
     */
    protected void setTags(List<? extends Tag> tags, ChipGroup group, OnTagClickListener listener) {
        // Clearing first makes a repeated call replace the chips rather than add to them.
        group.removeAllViews();
        if (tags != null) {
            for (final Tag tag : tags) {
                Chip chip = new Chip(getContext());
                chip.setText(tag.getName());
                // Without a listener the chip is not clickable, so taps on it do nothing.
                chip.setClickable(listener != null);
                if (listener != null) {
                    // tag is a new final variable on each iteration, so each chip reports its own
                    // Tag.
                    chip.setOnClickListener(v -> listener.onTagClick(tag));
                }
                group.addView(chip);
            }
        }
        // A null or empty list leaves no chips, and the group is hidden.
        group.setVisibility(group.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    protected void clearBottomBarButtons() {
        // Does not recompute visibility; a caller that empties the bar calls
        // refreshBottomBarVisibility after it.
        mBottomBarButtonsView.removeAllButtons();
    }

    protected void setBottomBarButton(int id, String label, View.OnClickListener listener) {
        mBottomBarButtonsView.setButton(id, label, listener);
    }

    /**
     * @param iconResId icon before the label
     * @param ads       second line (e.g. a discount), hidden when empty
     */
    protected void setBottomBarButton(int id, String label, int iconResId, String ads, View.OnClickListener listener) {
        mBottomBarButtonsView.setButton(id, label, ads, iconResId, listener);
    }

    /**
     * The bar is shown only when it holds a button and the content is shown.
     */
    protected void refreshBottomBarVisibility() {
        // Content counts as shown whenever the loading page is INVISIBLE or GONE.
        boolean contentShown = mDefaultView.getVisibility() != View.VISIBLE;
        mBottomBarButtonsView.setVisibility(mBottomBarButtonsView.hasButtons() && contentShown ? View.VISIBLE : View.GONE);
    }
}
