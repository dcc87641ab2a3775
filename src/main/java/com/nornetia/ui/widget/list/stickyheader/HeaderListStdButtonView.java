/*
 * Inflates its layout into itself, binds the three text views, and reads the title from XML once.
 * The count badge and subtitle start hidden and change only through their setters. setEnabled adds
 * a dimmed, non-clickable state on top of the enabled flag.
 */
package com.nornetia.ui.widget.list.stickyheader;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;

/**
 * Filter button of the list headers: a title (std_title attribute), an optional subtitle (the
 * current choice) and a count badge hidden at 0. Disabled, it is dimmed and ignores taps.
 */
public class HeaderListStdButtonView extends LinearLayout {

    @BindView(R.id.title)
    AppCompatTextView mTitleTextView;
    @BindView(R.id.sub_title)
    AppCompatTextView mSubTitleTextView;
    @BindView(R.id.count)
    AppCompatTextView mCountTextView;

    public HeaderListStdButtonView(Context context) {
        // Goes through the two-argument constructor, so buttons created in code get the same setup
        // as inflated ones.
        this(context, null);
    }

    public HeaderListStdButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(getContext(), R.layout.sticky_header_list_std_button, this);
        ButterKnife.bind(this, view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderListStdButtonView);
        mTitleTextView.setText(typedArray.getString(R.styleable.HeaderListStdButtonView_std_title));
        // recycle hands the array back for reuse, so it is read fully before this call and never
        // after.
        typedArray.recycle();

        // Both start hidden; only a positive count or a non-empty subtitle shows them.
        setCount(0);
        setSubtitle(null);
    }

    public void setCount(int count) {
        mCountTextView.setText(String.valueOf(count));
        // Any count of 0 or below hides the badge: 3 shows a badge reading 3, while 0 or -1 shows
        // none.
        mCountTextView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setSubtitle(String subtitle) {
        mSubTitleTextView.setText(subtitle);
        mSubTitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Clickability and alpha follow the flag, so enabling again restores both: 0.4 alpha when
        // disabled, full alpha when enabled.
        setClickable(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
