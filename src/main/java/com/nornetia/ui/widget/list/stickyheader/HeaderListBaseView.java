/*
 * Base sticky header with a title, an HTML-capable subtitle, a close button and an icon. init
 * inflates and binds the layout and assigns a fixed id, so every instance carries the same id.
 * Click listeners go to inner views rather than to this layout.
 */
package com.nornetia.ui.widget.list.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.ui.widget.IconView;
import com.nornetia.util.CompatUtils;

public abstract class HeaderListBaseView extends RelativeLayout {

    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.text_layout)
    View mTextLayout;
    @BindView(R.id.title)
    AppCompatTextView mTitleTextView;
    @BindView(R.id.sub_title)
    AppCompatTextView mSubTitleTextView;
    @BindView(R.id.close_button)
    View mCloseButton;
    @BindView(R.id.icon_view)
    IconView mIconView;

    public HeaderListBaseView(Context context) {
        super(context);
        init();
    }

    public HeaderListBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        treatAttributes(context, attrs);
        init();
    }

    public HeaderListBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        treatAttributes(context, attrs);
        init();
    }

    private void treatAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * Package-private, called from each constructor before any setter can run.
     */
    void init() {
        final View view = inflate(getContext(), R.layout.sticky_header_list_base, this);
        ButterKnife.bind(this, view);
        setId(R.id.sticky_header_simple);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        // The subtitle is parsed as HTML, so markup in the string is rendered rather than shown
        // literally.
        mSubTitleTextView.setText(CompatUtils.fromHtml(subTitle));
    }

    /**
     * Clicks are taken by the inflated root view, which sits on top of this container.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        mRootView.setOnClickListener(listener);
    }

    /**
     * Close clicks are independent of the root view's listener.
     */
    public void setOnCloseClickListener(@Nullable OnClickListener listener) {
        mCloseButton.setOnClickListener(listener);
    }

}
