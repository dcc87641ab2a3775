/*
 * Compound view that inflates a photo, a step-number label and a description into itself. The
 * description is placed below the displayed photo only after the photo has been laid out. A global
 * layout listener waits for a usable display rectangle, then sets the description's top margin and
 * fades it in. In landscape, switchTo hides the step number. It also hides the description once
 * its position is known, but leaves the description's visibility alone before that.
 */
package com.nornetia.ui.exercise;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.model.Image;
import com.nornetia.ui.widget.FramePhotoView;
import com.nornetia.util.UIUtils;

import java.util.ArrayList;

public class ExercisePhotoView extends RelativeLayout {

    @BindView(R.id.photo_view)
    public FramePhotoView mPhotoView;
    @BindView(R.id.description_text_view)
    AppCompatTextView mDescriptionTextView;
    @BindView(R.id.step_num_text_view)
    AppCompatTextView mStepNumTextView;
    @BindView(R.id.description_layout)
    View mDescriptionLayout;

    /**
     * -1 means not yet measured. Each instance computes it from its own photo once it is laid out.
     */
    private float mPaddingTopDescriptionTextView = -1;


    public ExercisePhotoView(Context context) {
        super(context);
        init();
    }

    public ExercisePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        treatAttributes(context, attrs);
        init();
    }

    public ExercisePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        treatAttributes(context, attrs);
        init();
    }

    private void treatAttributes(Context context, AttributeSet attrs) {
    }

    private void init() {

        // Inflates the layout directly into this RelativeLayout, and ButterKnife then binds the
        // declared child views from it.
        View root = View.inflate(getContext(), R.layout.exercise_photo_view, this);

        ButterKnife.bind(this, root);

        // At this point the padding is still unmeasured, so only the step-number visibility
        // follows the orientation.
        switchTo(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        // The description waits until this view's own photo is laid out.
        if (mPaddingTopDescriptionTextView == -1) {

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver vto = getViewTreeObserver();
                    // With no observer there is nothing to remove the listener from, so the
                    // callback just returns.
                    if (vto == null) {
                        return;
                    }
                    boolean removeListener = true;

                    // If the observer is dead or the view has no parent, removeListener stays true
                    // and the listener is dropped without measuring.
                    if (vto.isAlive() && getParent() != null) {
                        // Wait until the photo is laid out to place the description below it
                        RectF rect = mPhotoView.getDisplayRect();
                        // A top of 0 or a zero height means the photo is not laid out yet, so the
                        // listener stays for the next layout pass. For example, with top 120,
                        // bottom 520 and keyline_4 resolving to 16 px, the description starts at
                        // 536 px.
                        if (rect != null && rect.top != 0 && rect.bottom != rect.top) {
                            float padding = getContext().getResources().getDimension(R.dimen.keyline_4);
                            mPaddingTopDescriptionTextView = rect.bottom + padding;
                            setDescriptionTextViewMargin();
                            // Now that the padding is set, switchTo also applies the orientation
                            // to the description.
                            switchTo(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                        } else {
                            removeListener = false;
                        }
                    }

                    if (removeListener) {
                        vto.removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            setDescriptionTextViewMargin();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void setDescriptionTextViewMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDescriptionLayout.getLayoutParams();
        // The measured float is truncated to whole pixels for the top margin, and keyline_1 sets
        // the bottom margin.
        params.setMargins(0, (int) mPaddingTopDescriptionTextView, 0, (int) getContext().getResources().getDimension(R.dimen.keyline_1));
        mDescriptionLayout.setLayoutParams(params);
        // The description stays hidden until it is positioned, then appears with a 150 ms fade.
        UIUtils.fadeInAndShowView(mDescriptionLayout, 150);
    }

    public void setImageUrl(ArrayList<Image> images) {
        // Only one URL, the large wide variant chosen from the image list, is passed to the photo
        // view.
        String imageUrl = UIUtils.getLargeWideImageUrl(images);
        mPhotoView.setImageUrl(imageUrl);
    }

    public void setStepNum(int itemNum, int totalStep) {
        // Fills the step_number string with both values, for example 2 and 5 for the second of
        // five steps.
        mStepNumTextView.setText(getResources().getString(R.string.step_number, itemNum, totalStep));
    }

    public void setDescription(String description) {
        mDescriptionTextView.setText(description);
    }

    public void switchTo(boolean isLandscape) {
        mStepNumTextView.setVisibility(isLandscape ? GONE : VISIBLE);
        // Before the description's position is measured, its visibility is left to
        // setDescriptionTextViewMargin's fade-in rather than the orientation.
        if(mPaddingTopDescriptionTextView != -1) {
            mDescriptionTextView.setVisibility(isLandscape ? GONE : VISIBLE);
        }
    }


}
