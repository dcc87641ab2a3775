/*
 * A summary form for account settings: one argument flag picks between the password and the email
 * variant. The title follows that flag, and the email variant lists the logged user's email as its
 * only line.
 */
package com.nornetia.ui.settings;

import android.os.Bundle;

import com.nornetia.R;
import com.nornetia.model.user.User;
import com.nornetia.ui.author.SummaryFormFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged user's email, or password, settings (hosted by GenericActivity).
 */
public class EmailPasswordPreferenceFragment extends SummaryFormFragment {

    public static final String NAME = "EmailPasswordPreferenceFragment";

    private static final String BUNDLE_KEY_IS_PASSWORD = "is_password";

    /**
     * The bundle newInstance expects; isPassword() reads the flag back.
     */
    public static Bundle createBundle(boolean isPassword) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_IS_PASSWORD, isPassword);
        return bundle;
    }

    public static EmailPasswordPreferenceFragment newInstance(Bundle args) {
        EmailPasswordPreferenceFragment fragment = new EmailPasswordPreferenceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Missing arguments mean the email variant.
     */
    private boolean isPassword() {
        return getArguments() != null && getArguments().getBoolean(BUNDLE_KEY_IS_PASSWORD);
    }

    @Override
    protected String getSummaryTitle() {
        return getString(isPassword() ? R.string.setting_account_password_title : R.string.setting_account_email_title);
    }

    @Override
    protected List<String> getSummaryLines() {
        // The password variant, or no logged user, gives an empty list.
        List<String> lines = new ArrayList<>();
        User user = User.getLoggedUser();
        if (!isPassword() && user != null) {
            lines.add(user.email);
        }
        return lines;
    }
}
