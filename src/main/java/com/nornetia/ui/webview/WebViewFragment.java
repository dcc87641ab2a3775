/*
 * Shows a page in a WebView with a progress bar while it loads, and sets the screen title from the
 * page once loaded, falling back to the url. The arguments from createBundle give the url and
 * whether main-frame links leave the app, and the WebViewClient reads that flag on each
 * navigation. State is saved and restored through the WebView's own saveState and restoreState.
 * Back steps through the page history first, and the WebView is stopped and destroyed with the
 * fragment's view.
 */
package com.nornetia.ui.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;

/**
 * A web page inside the app. Its title follows the page's.
 */
public class WebViewFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(WebViewFragment.class);

    private static final String BUNDLE_KEY_URL = "url";
    private static final String BUNDLE_KEY_EXTERNAL_LINKS = "external_links";

    @BindView(R.id.web_view)
    WebView mWebView;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * Set from the arguments in onViewCreated and read by the WebViewClient on every navigation.
     */
    private boolean mOpenLinksExternally;

    /**
     * @param openLinksExternally true to open the links tapped in the page outside the app
     * @param uniqueId            the id of the screen that opens it
     */
    public static Bundle createBundle(String url, boolean openLinksExternally, long uniqueId) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_URL, url);
        args.putBoolean(BUNDLE_KEY_EXTERNAL_LINKS, openLinksExternally);
        args.putLong("unique_id", uniqueId);
        return args;
    }

    public static WebViewFragment newInstance(Bundle args) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        String url = args.getString(BUNDLE_KEY_URL);
        mOpenLinksExternally = args.getBoolean(BUNDLE_KEY_EXTERNAL_LINKS);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Only top-level navigations are sent out, and frames inside the page keep loading
                // here. Returning true stops the WebView from loading the url itself; false lets
                // it load in place.
                if (mOpenLinksExternally && request.isForMainFrame()) {
                    HelpUtils.openUrl(WebViewFragment.this, request.getUrl().toString());
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String pageUrl, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                // The page can finish after the fragment is detached, when its title and views can
                // no longer be used.
                if (isAdded()) {
                    mProgressBar.setVisibility(View.GONE);
                    // An untitled page keeps the url as its title, set before loading.
                    if (!TextUtils.isEmpty(webView.getTitle())) {
                        setTitle(webView.getTitle());
                    }
                }
            }
        });

        // restoreState returns null when the bundle held no usable WebView state, so a fresh start
        // and a failed restore both load the url. A successful restore keeps the history and skips
        // reloading.
        if (savedInstanceState == null || mWebView.restoreState(savedInstanceState) == null) {
            setTitle(url);
            // With an empty or null url nothing is loaded, though the title is still set to it.
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view may not exist when state is saved, hence the null check.
        if (mWebView != null) {
            mWebView.saveState(outState);
        }
    }

    /**
     * Back goes back in the page history first.
     */
    @Override
    public boolean onBackPressed(boolean isFromHardwareButton) {
        // Returning true consumes the press; with no page history left, the base fragment decides.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressed(isFromHardwareButton);
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroyView();
    }
}
