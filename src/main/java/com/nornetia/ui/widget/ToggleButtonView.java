/*
 * Draws its own rounded background and, in refresh, recolours it along with the text whenever the
 * selection, texts or colours change. The selected state itself is the View's, so setSelected both
 * updates it and repaints. The click handler either flips that state or leaves the decision to the
 * listener.
 */
package com.nornetia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.nornetia.R;
import com.nornetia.util.UIUtils;

/**
 * Two-state button: unselected it is filled and shows the unselected text, selected it shows the
 * selected text in the selected text color on a translucent (or clear) background.
 * A tap flips the state and reports it, unless "check before select" is on: the tap is then only
 * reported and the listener decides (e.g. after a confirmation) by calling setSelected.
 */
public class ToggleButtonView extends AppCompatTextView {

    public interface OnClickToggleListener {
        void onClickToggle(View view, boolean selected);
    }

    /**
     * One drawable is reused for both states; refresh only changes its colour and stroke.
     */
    private final GradientDrawable mBackground = new GradientDrawable();

    private String mSelectedText;
    private String mUnselectedText;
    private int mSelectedTextColor;
    private boolean mIsCheckBeforeSelect;
    /**
     * On by default, so the selected state shows a tinted fill.
     */
    private boolean mIsTranslucentBackgroundSelect = true;
    private OnClickToggleListener mOnClickToggleListener;

    public ToggleButtonView(Context context) {
        super(context);
        init();
    }

    public ToggleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToggleButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mSelectedTextColor = ContextCompat.getColor(getContext(), R.color.theme_primary);
        // The radius is 16dp, and the padding below is 16dp left and right and 8dp top and bottom.
        mBackground.setCornerRadius(UIUtils.getDpAsPixels(16));
        setBackground(mBackground);
        setGravity(Gravity.CENTER);
        int padding = UIUtils.getDpAsPixels(8);
        setPadding(2 * padding, padding, 2 * padding, padding);
        setOnClickListener(v -> {
            // Flipping first means the listener receives the new state: an unselected button that
            // is tapped reports true. With check-before-select, the listener receives the
            // unchanged state and must call setSelected itself.
            if (!mIsCheckBeforeSelect) {
                setSelected(!isSelected());
            }
            if (mOnClickToggleListener != null) {
                mOnClickToggleListener.onClickToggle(v, isSelected());
            }
        });
        // Paints the initial state now that the background exists.
        refresh();
    }

    public void setOnCheckBeforeSelect(boolean isCheckBeforeSelect) {
        mIsCheckBeforeSelect = isCheckBeforeSelect;
    }

    public void setTranslucentBackgroundSelect(boolean isTranslucent) {
        mIsTranslucentBackgroundSelect = isTranslucent;
        refresh();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        refresh();
    }

    public void setSelectedText(String text) {
        mSelectedText = text;
        refresh();
    }

    public void setUnselectedText(String text) {
        mUnselectedText = text;
        refresh();
    }

    public void setOnClickToggleListener(OnClickToggleListener listener) {
        mOnClickToggleListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Calls super first so that isSelected() returns the new value inside refresh.
        super.setSelected(selected);
        refresh();
    }

    private void refresh() {
        // setSelected runs from the super constructor, before the fields are ready
        if (mBackground == null) {
            return;
        }
        if (isSelected()) {
            setText(mSelectedText);
            setTextColor(mSelectedTextColor);
            // An alpha of 0x33 is 51 of 255, about 20% of the text colour. With the translucent
            // option off, the fill is clear and only the 1dp outline marks the button.
            mBackground.setColor(mIsTranslucentBackgroundSelect ? ColorUtils.setAlphaComponent(mSelectedTextColor, 0x33) : Color.TRANSPARENT);
            mBackground.setStroke(UIUtils.getDpAsPixels(1), mSelectedTextColor);
        } else {
            // A text not yet set is null, which leaves the button blank in that state.
            setText(mUnselectedText);
            setTextColor(Color.WHITE);
            mBackground.setColor(ContextCompat.getColor(getContext(), R.color.theme_primary));
            // A zero-width stroke removes the outline left over from the selected look.
            mBackground.setStroke(0, Color.TRANSPARENT);
        }
    }
}
