/*
 * Draws its text on a rounded, theme-primary filled background with fixed padding. Every
 * constructor ends in init, which builds that background and sets the padding, so the look is the
 * same whether the view comes from code or from a layout.
 */
package com.nornetia.ui.widget.text;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.nornetia.R;
import com.nornetia.util.UIUtils;

/**
 * Short label (price, discount) drawn on a rounded colored background.
 */
public class BackgroundLabelTextView extends AppCompatTextView {

    public BackgroundLabelTextView(Context context) {
        super(context);
        init();
    }

    public BackgroundLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the superclass constructor has applied layout attributes, so a background or
     * padding set in XML is replaced here. With p = 4 dp the padding is 2p on the sides and p on
     * top and bottom; at density 2.0 that is 16 px and 8 px, with an 8 px corner radius.
     */
    private void init() {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(UIUtils.getDpAsPixels(4));
        background.setColor(ContextCompat.getColor(getContext(), R.color.theme_primary));
        int padding = UIUtils.getDpAsPixels(4);
        setPadding(2 * padding, padding, 2 * padding, padding);
        setBackground(background);
    }
}
