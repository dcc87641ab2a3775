/*
 * Shows an account passed in the intent, or the email kept in the data holder, and offers a login
 * with that email. It uses the simple content layout directly and fills its title, text and button
 * in onCreate. Its only action replaces this screen with the login screen.
 */
package com.nornetia.ui.intro.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.user.UserSignup;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.intro.login.LoginActivity;
import com.nornetia.util.LogUtils;
import com.nornetia.util.StringUtils;
import com.nornetia.util.UIUtils;
import com.google.android.material.button.MaterialButton;

/**
 * Account creation. Accounts are opened by the clubs (SIGNUP_ENABLED is false), so the screen
 * shows the account it was given (e.g. from an invitation link) and leads to the login.
 */
public class SignupActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(SignupActivity.class);
    public static final String NAME = "SignupActivity";

    private static final String BUNDLE_KEY_EMAIL = "email";
    private static final String BUNDLE_KEY_FIRSTNAME = "firstname";
    private static final String BUNDLE_KEY_LASTNAME = "lastname";

    @BindView(R.id.title_text_view)
    AppCompatTextView mTitleTextView;

    @BindView(R.id.description_text_view)
    AppCompatTextView mDescriptionTextView;

    @BindView(R.id.action_button)
    MaterialButton mLoginButton;

    /**
     * The email the login screen is opened with; it may be null.
     */
    private String mEmail;

    /**
     * @param signup the account to create (email and names); may be null
     */
    public static Intent newInstance(UserSignup signup) {
        Intent intent = new Intent(MyApplication.getInstance(), SignupActivity.class);
        // A null signup adds no extras, so onCreate falls back to the data holder's email and to
        // the plain signup title.
        if (signup != null) {
            intent.putExtra(BUNDLE_KEY_EMAIL, signup.email);
            intent.putExtra(BUNDLE_KEY_FIRSTNAME, signup.firstname);
            intent.putExtra(BUNDLE_KEY_LASTNAME, signup.lastname);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.signup));

        Intent intent = getIntent();
        // hasExtra is used rather than a null check: an extra put as null still counts as present,
        // so a signup whose email is null does not fall back to the stored email.
        mEmail = intent.hasExtra(BUNDLE_KEY_EMAIL) ? intent.getStringExtra(BUNDLE_KEY_EMAIL)
                : MyApplication.getInstance().getDataHolder().getSignupEmail();

        String name = StringUtils.formatUserFullName(intent.getStringExtra(BUNDLE_KEY_FIRSTNAME), intent.getStringExtra(BUNDLE_KEY_LASTNAME));
        // When formatUserFullName returns nothing, for example when neither name was given, the
        // title shows the signup text instead.
        mTitleTextView.setText(TextUtils.isEmpty(name) ? getString(R.string.signup) : name);
        mDescriptionTextView.setText(TextUtils.isEmpty(mEmail) ? getString(R.string.signup_by_club)
                : getString(R.string.signup_by_club_with_email, mEmail));

        mLoginButton.setText(R.string.login);
        mLoginButton.setVisibility(View.VISIBLE);
        mLoginButton.setOnClickListener(v -> {
            UIUtils.startActivityFade(this, LoginActivity.newInstance(mEmail));
            // This screen is finished, so going back from the login skips it.
            finish();
        });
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
