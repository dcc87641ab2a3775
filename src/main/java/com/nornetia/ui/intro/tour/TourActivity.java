/*
 * Welcome page that presents the app and opens the login with the stored signup email. signup()
 * routes an incoming sign-in link: a token starts a session at once; otherwise the link's data
 * goes to the signup screen or the login screen, depending on SIGNUP_ENABLED.
 */
package com.nornetia.ui.intro.tour;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.nornetia.BuildConfig;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.user.UserSignup;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.intro.login.LoginActivity;
import com.nornetia.ui.intro.signup.SignupActivity;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;
import com.google.android.material.button.MaterialButton;

/**
 * Presents the app before the login. A sign-in link followed from here carries the account
 * (see signup).
 */
public class TourActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(TourActivity.class);
    public static final String NAME = "TourActivity";

    @BindView(R.id.title_text_view)
    AppCompatTextView mTitleTextView;

    @BindView(R.id.description_text_view)
    AppCompatTextView mDescriptionTextView;

    @BindView(R.id.action_button)
    MaterialButton mLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.application_name));
        // The title string takes the application name as its format argument.
        mTitleTextView.setText(getString(R.string.tour_title, getString(R.string.application_name)));
        mDescriptionTextView.setText(R.string.tour_description);
        mLoginButton.setText(R.string.login);
        mLoginButton.setVisibility(View.VISIBLE);
        mLoginButton.setOnClickListener(v -> UIUtils.startActivityFade(this,
                LoginActivity.newInstance(MyApplication.getInstance().getDataHolder().getSignupEmail())));
    }

    /**
     * A sign-in link: with a session token the user is logged in at once; otherwise the account
     * is created (where the app allows it) or logged in with its email.
     */
    public void signup(UserSignup params) {
        // A null link does nothing.
        if (params == null) {
            return;
        }
        // The token is checked first, so a link that carries both a non-empty token and an email
        // logs the user in without showing any form.
        if (!TextUtils.isEmpty(params.accessToken)) {
            LoginActivity.startSession(this, params.accessToken);
        } else if (BuildConfig.SIGNUP_ENABLED) {
            UIUtils.startActivityFade(this, SignupActivity.newInstance(params));
        } else {
            // With signup turned off, the email from the link prefills the login form.
            UIUtils.startActivityFade(this, LoginActivity.newInstance(params.email));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_simple_content;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
