/*
 * Dialog offering ways to unlock a content, built like this package's other dialogs. setType
 * stores the purchase and decides whether a subscription choice appears. onCreateDialog builds the
 * message from the description and the purchase's ads text, and labels the in-app button with the
 * price when there is one. It adds the subscription button only when allowed. Every choice, cancel
 * included, is only reported to the listener.
 */
package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.nornetia.R;
import com.nornetia.model.Author;
import com.nornetia.model.purchase.Purchase;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;

/**
 * Offers the ways to unlock a content: buying it (in-app, at its price) and, for contents that a
 * subscription also unlocks, subscribing. The owner runs the purchase from the listener.
 */
public class PurchaseDialogFragment extends BaseDialogFragment {

    private static final String TAG = LogUtils.makeLogTag(PurchaseDialogFragment.class);

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_DESCRIPTION = "description";
    private static final String BUNDLE_KEY_PURCHASE = "purchase";
    private static final String BUNDLE_KEY_WITH_SUBSCRIPTION = "with_subscription";

    public enum Type {
        PRODUCT
    }

    public interface OnActionDialogSelectedListener {
        void onSubscriptionClick();

        void onInAppClick();

        void onCancelClick();
    }

    /**
     * Set only by create; it is lost on recreation, which the base class handles by closing the
     * dialog.
     */
    private OnActionDialogSelectedListener mListener;

    public static class Builder {
        private final FragmentActivity mActivity;
        private final Bundle mArgs = new Bundle();
        private OnActionDialogSelectedListener mListener;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mArgs.putString(BUNDLE_KEY_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            mArgs.putString(BUNDLE_KEY_DESCRIPTION, description);
            return this;
        }

        /**
         * @param withSubscription true when a subscription also unlocks the content (video classes)
         * @param author           the content's author, whose conditions apply to the price shown
         */
        public Builder setType(Type type, Purchase purchase, boolean withSubscription, Author author) {
            mArgs.putParcelable(BUNDLE_KEY_PURCHASE, purchase);
            // The subscription button is left out when the flag passed in is false, or when
            // HelpUtils.isFullAccessItem is true for this purchase and author.
            mArgs.putBoolean(BUNDLE_KEY_WITH_SUBSCRIPTION, withSubscription && !HelpUtils.isFullAccessItem(purchase, true, false, author));
            return this;
        }

        public Builder setOnActionDialogSelectedListener(OnActionDialogSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Shows the dialog and returns it.
         */
        public PurchaseDialogFragment create() {
            PurchaseDialogFragment dialog = new PurchaseDialogFragment();
            dialog.setArguments(mArgs);
            dialog.mListener = mListener;
            return show(mActivity, dialog, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Purchase purchase = args.getParcelable(BUNDLE_KEY_PURCHASE);

        String message = args.getString(BUNDLE_KEY_DESCRIPTION);
        // The ads text is appended after a blank line, or stands alone when there is no
        // description; for example, description "Yoga" and ads "Promo" give "Yoga\n\nPromo".
        if (purchase != null && !TextUtils.isEmpty(purchase.ads)) {
            message = (TextUtils.isEmpty(message) ? "" : message + "\n\n") + purchase.ads;
        }
        // Without a price, the button falls back to the plain unlock label.
        String inAppLabel = purchase != null && !TextUtils.isEmpty(purchase.price)
                ? getString(R.string.purchase_in_app, purchase.price) : getString(R.string.unlock);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(BUNDLE_KEY_TITLE))
                .setMessage(message)
                .setPositiveButton(inAppLabel, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onInAppClick();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onCancelClick();
                    }
                });
        // A missing key reads as false, so a dialog built without setType has no subscription
        // button.
        if (args.getBoolean(BUNDLE_KEY_WITH_SUBSCRIPTION)) {
            builder.setNeutralButton(R.string.purchase_subscription, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onSubscriptionClick();
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A tap on the cancel button dismisses rather than cancels, so this adds back and taps
        // outside to the same onCancelClick.
        if (mListener != null) {
            mListener.onCancelClick();
        }
    }
}
