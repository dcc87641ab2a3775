/*
 * Base for screens that fill one shared layout with a title, a text, an optional image and one
 * button; subclasses call showContent, showImage and showAction once the views are bound. Each
 * show call both sets a view and makes it visible, so a view a subclass never fills keeps the
 * visibility the layout gives it.
 */
package com.nornetia.ui.generic;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;
import com.google.android.material.button.MaterialButton;

/**
 * A screen made of an optional picture, a title, a text and one action button. Screens that only
 * show what their arguments carry build on it.
 */
public abstract class SimpleContentFragment extends BaseFragment {

    @BindView(R.id.image_view)
    protected ImageView mImageView;

    @BindView(R.id.title_text_view)
    protected AppCompatTextView mTitleTextView;

    @BindView(R.id.description_text_view)
    protected AppCompatTextView mDescriptionTextView;

    @BindView(R.id.action_button)
    protected MaterialButton mActionButton;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_simple_content;
    }

    /**
     * An empty title or text hides its view.
     */
    protected void showContent(String title, CharSequence text) {
        // A null or empty value hides its view, so showContent("", text) leaves only the text on
        // screen.
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mDescriptionTextView.setText(text);
        mDescriptionTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    protected void showImage(int drawableResId) {
        mImageView.setImageResource(drawableResId);
        mImageView.setVisibility(View.VISIBLE);
    }

    protected void showAction(String label, View.OnClickListener listener) {
        mActionButton.setText(label);
        // A click goes through mMultiClicksFilter first, so a click the filter rejects never
        // reaches the caller's listener.
        mActionButton.setOnClickListener(v -> {
            if (mMultiClicksFilter.isClickEnable()) {
                listener.onClick(v);
            }
        });
        mActionButton.setVisibility(View.VISIBLE);
    }
}
