/*
 * Email and password login. login() checks the fields and the network, sends a UserLogin through
 * the user REST API and, when the reply carries a non-empty token, passes it to startSession,
 * which WelcomeActivity and TourActivity also call. setInProgress shows the spinner and disables
 * the button for the whole request, so a second tap cannot send a second login.
 */
package com.nornetia.ui.intro.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.user.UserLogin;
import com.nornetia.network.RestApiUser;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.UIUtils;
import com.google.android.material.button.MaterialButton;

/**
 * Logs the user in with an email and a password. The session token it receives is kept, and the
 * main screen then loads the user's account.
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(LoginActivity.class);
    public static final String NAME = "LoginActivity";

    private static final String BUNDLE_KEY_EMAIL = "email";
    /**
     * The provider value sent with every login made from this screen.
     */
    private static final String PROVIDER_EMAIL = "email";

    @BindView(R.id.email_edit_text)
    AppCompatEditText mEmailEditText;

    @BindView(R.id.password_edit_text)
    AppCompatEditText mPasswordEditText;

    @BindView(R.id.login_button)
    MaterialButton mLoginButton;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * @param email filled in the email field; may be null
     */
    public static Intent newInstance(String email) {
        Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
        intent.putExtra(BUNDLE_KEY_EMAIL, email);
        return intent;
    }

    /**
     * Keeps the session token and opens the main screen, which loads the whole account of the
     * new session (its first initialisation is asked again).
     */
    public static void startSession(Activity activity, String accessToken) {
        // A null or empty token changes nothing and leaves the caller open, so callers may pass a
        // token they have not checked.
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        MyApplication.getInstance().getDataHolder().setUserAccessToken(accessToken);
        MyApplication.getInstance().getDataHolder().setAppVersion("");
        UIUtils.startActivityFade(activity, MainActivity.newInstance(MainActivity.createBundle()));
        // The calling activity is finished, so going back from the main screen does not return to
        // it.
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The up arrow and its handler are set only when the layout supplies an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBarToolbar().setNavigationOnClickListener(v -> exit());
        }
        setTitle(getString(R.string.login));

        // The email is filled in only on a first creation; after a recreation the field keeps what
        // the user had typed.
        if (savedInstanceState == null) {
            mEmailEditText.setText(getIntent().getStringExtra(BUNDLE_KEY_EMAIL));
        }
        mLoginButton.setOnClickListener(v -> login());
    }

    private void login() {
        String email = getText(mEmailEditText);
        String password = getText(mPasswordEditText);
        // An empty field is refused before any request.
        if (TextUtils.isEmpty(email)) {
            mEmailEditText.setError(getString(R.string.login_email_empty));
            showTipMessage(getString(R.string.login_email_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mPasswordEditText.setError(getString(R.string.login_password_empty));
            showTipMessage(getString(R.string.login_password_empty));
            return;
        }
        // Connectivity is checked after the fields, so empty fields are still reported when
        // offline.
        if (!NetworkUtils.isConnectivityAvailable()) {
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
            return;
        }

        UserLogin userLogin = new UserLogin();
        userLogin.email = email;
        userLogin.password = password;
        userLogin.provider = PROVIDER_EMAIL;
        userLogin.deviceId = HelpUtils.getDeviceID();

        setInProgress(true);
        getWebServicesModule().provideRestApiUser().login(new RestApiUser.OnLoginListener() {
            @Override
            public void onResult(UserLogin result) {
                // The reply may arrive after the user has left; a finishing screen does nothing,
                // so startSession never opens the main screen from a closed login.
                if (isFinishing()) {
                    return;
                }
                setInProgress(false);
                // A reply without a token counts as a failed login even though the request itself
                // succeeded.
                if (result != null && !TextUtils.isEmpty(result.accessToken)) {
                    LogUtils.LOGD(TAG, "Successful to login()");
                    startSession(LoginActivity.this, result.accessToken);
                } else {
                    showTipMessage(getString(R.string.login_failed));
                }
            }

            @Override
            public void onFailure(GenericException exception) {
                LogUtils.LOGE(TAG, "Failed to login() " + exception, exception);
                if (!isFinishing()) {
                    setInProgress(false);
                    // The server's message is shown when it has one; otherwise the generic login
                    // failure text is shown.
                    showTipMessage(TextUtils.isEmpty(exception.getMessage()) ? getString(R.string.login_failed) : exception.getMessage());
                }
            }
        }, userLogin);
    }

    private void setInProgress(boolean inProgress) {
        mProgressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        mLoginButton.setEnabled(!inProgress);
    }

    private static String getText(AppCompatEditText editText) {
        // Returns the trimmed text, or an empty string when the field has no Editable, so a field
        // holding only spaces counts as empty.
        return editText.getText() != null ? editText.getText().toString().trim() : "";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
