/*
 * Keeps a horizontal row of inflated button views keyed by their view id. setButton finds or
 * inflates a button, rewrites its title, subtitle, icon and click listener, then paints it through
 * applyColor. setColor changes the bar background and repaints every existing button. Both paths
 * read mBarColor, so buttons added before or after a color change end up painted alike.
 */
package com.nornetia.ui.widget.button;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.nornetia.R;

/**
 * Persistent bar of buttons at the bottom of a screen. Each button is identified by an id: setting a
 * button with an id already present updates it in place, otherwise it is added at the end.
 */
public class BottomBarButtonsView extends LinearLayout {

    public enum BarColor {
        LIGHT,
        DARK
    }

    /**
     * Read by applyColor, so buttons added later take the theme of the last setColor call; LIGHT
     * until changed.
     */
    private BarColor mBarColor = BarColor.LIGHT;

    public BottomBarButtonsView(Context context) {
        super(context);
        init();
    }

    public BottomBarButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomBarButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Sets the background at construction; there are no children yet, so the repaint loop in
        // setColor does nothing here.
        setColor(BarColor.LIGHT);
    }

    public void setButton(int id, String text, OnClickListener listener) {
        setButton(id, text, null, 0, listener);
    }

    public void setButton(int id, String text, String subtitle, OnClickListener listener) {
        setButton(id, text, subtitle, 0, listener);
    }

    /**
     * @param subtitle   second line under the text, hidden when empty
     * @param iconResId  icon before the text, 0 for none
     */
    public void setButton(int id, String text, String subtitle, int iconResId, OnClickListener listener) {
        // An id used twice updates the same button: setButton(1, "Buy", ...) then setButton(1,
        // "Buy again", ...) leaves one button titled Buy again. findViewById also checks this bar
        // and the views inside buttons, so the id must not match any of those.
        View button = findViewById(id);
        if (button == null) {
            // Inflated with this bar as parent but not attached, so the LinearLayout params of the
            // layout root are kept; addView then appends it at the end.
            button = LayoutInflater.from(getContext()).inflate(R.layout.bottom_bar_button_view, this, false);
            button.setId(id);
            addView(button);
        }
        AppCompatTextView titleView = button.findViewById(R.id.bottom_bar_button_title);
        AppCompatTextView subtitleView = button.findViewById(R.id.bottom_bar_button_subtitle);
        titleView.setText(text);
        // Every field is rewritten on each call, so passing 0 removes an icon that an earlier call
        // set.
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0);
        subtitleView.setText(subtitle);
        // A null or empty subtitle hides the second line, so a subtitle left from an earlier call
        // disappears.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
        button.setOnClickListener(listener);
        // A freshly inflated button keeps the layout's text colors until it is painted here.
        applyColor(button);
    }

    public void removeAllButtons() {
        removeAllViews();
    }

    public boolean hasButtons() {
        return getChildCount() > 0;
    }

    public void setColor(BarColor barColor) {
        mBarColor = barColor;
        setBackgroundColor(ContextCompat.getColor(getContext(), barColor == BarColor.DARK ? R.color.black : R.color.background_1));
        for (int i = 0; i < getChildCount(); i++) {
            applyColor(getChildAt(i));
        }
    }

    private void applyColor(View button) {
        // Title and subtitle share one color: white on the dark bar, the theme color on the light
        // one.
        int textColor = ContextCompat.getColor(getContext(), mBarColor == BarColor.DARK ? R.color.white : R.color.theme_primary);
        ((AppCompatTextView) button.findViewById(R.id.bottom_bar_button_title)).setTextColor(textColor);
        ((AppCompatTextView) button.findViewById(R.id.bottom_bar_button_subtitle)).setTextColor(textColor);
    }
}
