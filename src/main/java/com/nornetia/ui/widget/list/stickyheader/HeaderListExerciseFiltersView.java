/*
 * Sticky header with three HeaderListStdButtonView buttons for exercise type, equipment and
 * muscles, each showing a count and a subtitle. Assigning a button's click listener also makes
 * that button visible. The equipment button's enabled state is set once in init from the premium
 * flag. Count and subtitle setters pass straight through to the matching button.
 */
package com.nornetia.ui.widget.list.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.util.HelpUtils;

public class HeaderListExerciseFiltersView extends FrameLayout {

    @BindView(R.id.filters_button)
    HeaderListStdButtonView mFiltersButton;
    @BindView(R.id.equipments_button)
    HeaderListStdButtonView mEquipmentsButton;
    @BindView(R.id.muscles_button)
    HeaderListStdButtonView mMusclesButton;

    public HeaderListExerciseFiltersView(@NonNull Context context) {
        // Delegates to the two-argument constructor with null attributes, so attribute handling
        // and init still run exactly once.
        this(context, null);
    }

    public HeaderListExerciseFiltersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        treatAttributes(context, attrs);
        init();
    }

    public HeaderListExerciseFiltersView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        treatAttributes(context, attrs);
        init();
    }

    private void treatAttributes(Context context, AttributeSet attrs) {
    }

    private void init() {
        final View view = inflate(getContext(), R.layout.sticky_header_list_exercise_filters, this);
        ButterKnife.bind(this, view);
        // Every instance receives the same fixed id.
        setId(R.id.sticky_header_exercise_filters);

        // The premium flag is read only here, at construction; a later change is not picked up.
        mEquipmentsButton.setEnabled(HelpUtils.isPremiumEnabled());
    }

    /**
     * This and the next two setters control visibility, not the enabled state. They are only ever
     * called with true.
     */
    private void setMusclesButtonVisible(boolean isVisible) {
        mMusclesButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setExerciseTypeButtonVisible(boolean isVisible) {
        mFiltersButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setEquipmentsButtonVisible(boolean isVisible) {
        mEquipmentsButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Count display is handled by the button itself; no range check happens here.
     */
    public void setMusclesCount(int count) {
        mMusclesButton.setCount(count);
    }

    public void setEquipmentsCount(int count) {
        mEquipmentsButton.setCount(count);
    }

    public void setExerciseTypeCount(int count) {
        mFiltersButton.setCount(count);
    }

    public void setMusclesSubTitle(String subTitle) {
        mMusclesButton.setSubtitle(subTitle);
    }

    public void setExerciseTypeSubTitle(String subTitle) {
        mFiltersButton.setSubtitle(subTitle);
    }

    public void setEquipmentsSubTitle(String subTitle) {
        mEquipmentsButton.setSubtitle(subTitle);
    }

    /**
     * The button becomes visible even when the listener is null.
     */
    public void setOnMusclesClickListener(@Nullable View.OnClickListener listener) {
        setMusclesButtonVisible(true);
        mMusclesButton.setOnClickListener(listener);
    }

    public void setOnExerciseTypeClickListener(@Nullable View.OnClickListener listener) {
        setExerciseTypeButtonVisible(true);
        mFiltersButton.setOnClickListener(listener);
    }

    public void setOnEquipmentsClickListener(@Nullable View.OnClickListener listener) {
        setEquipmentsButtonVisible(true);
        mEquipmentsButton.setOnClickListener(listener);
    }

}
