/*
 * Builds ACTION_SENDTO intents for sharing and for contacting support. The public methods fill in
 * recipient, subject and body, and mail goes through sendEmail. Every intent ends in start, which
 * launches it; when no application can handle it, start logs and shows a toast instead of letting
 * the exception escape. A null activity makes every entry point do nothing.
 */
package com.nornetia.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nornetia.BuildConfig;
import com.nornetia.R;
import com.nornetia.ui.widget.ToastWrapper;

/**
 * Opens the mail and SMS applications pre-filled with the content to share.
 */
public class ShareContentHelper {

    private static final String TAG = LogUtils.makeLogTag(ShareContentHelper.class);

    private ShareContentHelper() {
    }

    /**
     * Sponsorship invitation by email.
     */
    public static void shareSponsorship(Activity activity, String email, String subject, String body) {
        sendEmail(activity, email, subject, body);
    }

    /**
     * Sponsorship invitation by SMS.
     */
    public static void shareSponsorship(Activity activity, String phoneNumber, String body) {
        if (activity == null) {
            return;
        }
        // Encoding keeps characters such as '+' or spaces valid in the URI. With no number the URI
        // is just "smsto:", which leaves the recipient for the user to choose.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phoneNumber != null ? Uri.encode(phoneNumber) : "")));
        intent.putExtra("sms_body", body);
        start(activity, intent);
    }

    /**
     * Email to the support address, with the application name and version in the subject.
     */
    public static void contactUs(Activity activity) {
        if (activity == null) {
            return;
        }
        // The subject is the application name, then the version name, then the Android release in
        // parentheses.
        String subject = activity.getString(R.string.application_name) + " " + BuildConfig.VERSION_NAME
                + " (Android " + android.os.Build.VERSION.RELEASE + ")";
        sendEmail(activity, BuildConfig.CONTACT_EMAIL, subject, "");
    }

    private static void sendEmail(Activity activity, String email, String subject, String body) {
        if (activity == null) {
            return;
        }
        // A bare "mailto:" limits the choice to email applications. The address goes in
        // EXTRA_EMAIL, as an array, and only when one is given.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(activity, intent);
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.LOGE(TAG, "No application to handle " + intent.getAction(), e);
            ToastWrapper.showToast(activity, activity.getString(R.string.external_link_failed));
        }
    }
}
