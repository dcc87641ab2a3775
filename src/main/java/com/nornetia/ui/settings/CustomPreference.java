/*
 * A platform Preference that can recolor its title. setTitleColor stores the color and asks for a
 * rebind, and onBindView applies it to the title view.
 */
package com.nornetia.ui.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A preference whose title can be tinted (e.g. red for logout).
 */
public class CustomPreference extends Preference {

    /**
     * Null keeps the theme's title color.
     */
    private Integer mTitleColor;

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
        // notifyChanged rebinds the row, which is how a new color reaches a view already on
        // screen.
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView titleView = view.findViewById(android.R.id.title);
        // Binding happens again on every refresh, so the color survives views being reused.
        if (titleView != null && mTitleColor != null) {
            titleView.setTextColor(mTitleColor);
        }
    }
}
