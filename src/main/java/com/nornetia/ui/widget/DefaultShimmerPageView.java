/*
 * Runs a small state machine over one inflated layout. Its states are loading (at start and after
 * each retry), error (no connection or a failed load, each with a title and subtitle), and hidden
 * with the content shown. The screen registers its content view with setDataPageView, checks
 * isConnectivityAvailable before fetching, then reports the result through adviseDataTreatment.
 * The retry button re-checks the network and calls the screen's retry listener only when online,
 * so the listener just starts the fetch again.
 */
package com.nornetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.util.NetworkUtils;

/**
 * Placeholder page shown over a screen's content while its data loads: a loading state, then either
 * the content (adviseDataTreatment(true)) or an error state with a retry button.
 */
public class DefaultShimmerPageView extends FrameLayout {

    @BindView(R.id.loading_view)
    View mLoadingView;
    @BindView(R.id.error_view)
    View mErrorView;
    @BindView(R.id.error_title)
    AppCompatTextView mErrorTitleTextView;
    @BindView(R.id.error_subtitle)
    AppCompatTextView mErrorSubtitleTextView;
    @BindView(R.id.retry_button)
    View mRetryButton;

    private View mDataPageView;
    private OnClickListener mOnClickRetryConnectionListener;

    public DefaultShimmerPageView(Context context) {
        super(context);
        init();
    }

    public DefaultShimmerPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultShimmerPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.default_shimmer_page_view, this);
        ButterKnife.bind(this, view);

        // When offline, isConnectivityAvailable has already switched to the no-connection error,
        // so the tap only refreshes that state and the listener is not called.
        mRetryButton.setOnClickListener(v -> {
            if (isConnectivityAvailable()) {
                showLoading();
                if (mOnClickRetryConnectionListener != null) {
                    mOnClickRetryConnectionListener.onClick(v);
                }
            }
        });
        // Every constructor ends here, so a new view starts visible and in the loading state.
        showLoading();
    }

    public void setOnClickRetryConnectionListener(OnClickListener listener) {
        mOnClickRetryConnectionListener = listener;
    }

    /**
     * The content view, hidden until the data has been treated successfully.
     */
    public void setDataPageView(View dataPageView) {
        mDataPageView = dataPageView;
        // The content is hidden as INVISIBLE, which keeps its layout space, and only while this
        // view covers it; if this view is already gone, the content is left as it is.
        if (mDataPageView != null && getVisibility() == VISIBLE) {
            mDataPageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * @return true when a network is available; otherwise the "no connection" state is shown
     */
    public boolean isConnectivityAvailable() {
        boolean available = NetworkUtils.isConnectivityAvailable();
        if (!available) {
            showError(R.string.no_internet_connection_title, R.string.no_internet_connection_subtitle);
        }
        return available;
    }

    /**
     * @param success true shows the content and hides this view, false shows the error state
     */
    public void adviseDataTreatment(boolean success) {
        if (success) {
            // The content is shown only on success; a failure goes through showError, which hides
            // it.
            setVisibility(GONE);
            if (mDataPageView != null) {
                mDataPageView.setVisibility(VISIBLE);
            }
        } else {
            showError(R.string.loading_data_failed_title, R.string.loading_data_failed_subtitle);
        }
    }

    private void showLoading() {
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(VISIBLE);
        // showLoading doesn't touch the content view, which stays as the last state left it.
        mErrorView.setVisibility(GONE);
    }

    private void showError(int titleResId, int subtitleResId) {
        setVisibility(VISIBLE);
        if (mDataPageView != null) {
            mDataPageView.setVisibility(INVISIBLE);
        }
        mLoadingView.setVisibility(GONE);
        mErrorTitleTextView.setText(titleResId);
        mErrorSubtitleTextView.setText(subtitleResId);
        mErrorView.setVisibility(VISIBLE);
    }
}
