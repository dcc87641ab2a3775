/*
 * Presents a feature that is not out yet: a title, a text, an optional picture, and an optional
 * button that registers interest. All of it comes from the arguments written by createBundle and
 * is rendered once in onViewCreated through SimpleContentFragment's show methods.
 */
package com.nornetia.ui.presentation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nornetia.R;
import com.nornetia.ui.generic.SimpleContentFragment;
import com.nornetia.util.LogUtils;

/**
 * Presents a feature to come: a picture, a title, a text and a button to be told when it comes.
 */
public class SoonFeatureFragment extends SimpleContentFragment {

    private static final String TAG = LogUtils.makeLogTag(SoonFeatureFragment.class);

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_DESCRIPTION = "description";
    private static final String BUNDLE_KEY_ACTION = "action";
    private static final String BUNDLE_KEY_DRAWABLE = "drawable";

    /**
     * Null texts are not shown; a null action hides the button.
     */
    public static Bundle createBundle(String title, String description, String action, int drawableResId) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putString(BUNDLE_KEY_DESCRIPTION, description);
        args.putString(BUNDLE_KEY_ACTION, action);
        args.putInt(BUNDLE_KEY_DRAWABLE, drawableResId);
        return args;
    }

    public static SoonFeatureFragment newInstance(Bundle args) {
        SoonFeatureFragment fragment = new SoonFeatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // The same title string serves as both the screen title and the content heading.
        setTitle(args.getString(BUNDLE_KEY_TITLE));
        showContent(args.getString(BUNDLE_KEY_TITLE), args.getString(BUNDLE_KEY_DESCRIPTION));
        // When no resource id was stored, getInt returns 0, so no picture is shown.
        if (args.getInt(BUNDLE_KEY_DRAWABLE) != 0) {
            showImage(args.getInt(BUNDLE_KEY_DRAWABLE));
        }
        String action = args.getString(BUNDLE_KEY_ACTION);
        // An empty action string also hides the button, not just null.
        if (!TextUtils.isEmpty(action)) {
            // A tap shows the registered confirmation and disables the button, so a second tap is
            // impossible until the view is recreated.
            showAction(action, v -> {
                showTipMessage(getString(R.string.soon_feature_alert_registered));
                mActionButton.setEnabled(false);
            });
        }
    }
}
