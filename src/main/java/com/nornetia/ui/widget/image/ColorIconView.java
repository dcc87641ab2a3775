/*
 * Remembers the last color given to setColor and applies it as an SRC_IN color filter, which keeps
 * the icon's alpha shape and replaces its pixels with that color. The boolean setImageResource
 * swaps the picture and either tints it again or clears the filter. The int overload swaps the
 * picture and sets a new color.
 */
package com.nornetia.ui.widget.image;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Icon tinted with a single color. The color set by setColor is kept and applied again by
 * setImageResource(resId, true).
 */
public class ColorIconView extends AppCompatImageView {

    private int mColor;
    /**
     * Kept apart from mColor because 0 is a valid color (transparent), so mColor alone cannot tell
     * whether a color was ever set.
     */
    private boolean mHasColor;

    public ColorIconView(Context context) {
        super(context);
    }

    public ColorIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {
        mColor = color;
        mHasColor = true;
        setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    /**
     * @param setColor true to tint the new icon with the current color, false to show it untinted
     */
    public void setImageResource(int resId, boolean setColor) {
        setImageResource(resId);
        // Before any setColor call, even setColor true clears the filter, so the new icon shows
        // untinted.
        if (setColor && mHasColor) {
            setColor(mColor);
        } else {
            clearColorFilter();
        }
    }

    public void setImageResource(int resId, int color) {
        setImageResource(resId);
        setColor(color);
    }
}
