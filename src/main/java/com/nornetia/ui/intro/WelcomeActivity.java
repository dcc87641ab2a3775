/*
 * Entry screen for a user with no session. onCreate first drops the old session when the intent
 * asks for it, then wires the login and signup buttons, and may go straight on to the login
 * screen. An AutoLoginEvent delivered on the main thread can skip the login form entirely through
 * LoginActivity.startSession.
 */
package com.nornetia.ui.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.nornetia.BuildConfig;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.event.AutoLoginEvent;
import com.nornetia.ui.intro.login.LoginActivity;
import com.nornetia.ui.intro.signup.SignupActivity;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The first screen of a user without a session: the app, and the way to log in (or to sign up
 * where the app allows it).
 */
public class WelcomeActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(WelcomeActivity.class);
    public static final String NAME = "WelcomeActivity";

    private static final String BUNDLE_KEY_FROM_LOGOUT = "from_logout";
    private static final String BUNDLE_KEY_OPEN_LOGIN = "open_login";

    @BindView(R.id.login_button)
    View mLoginButton;

    @BindView(R.id.signup_button)
    View mSignupButton;

    /**
     * @param fromLogout true when the session has just ended: what is left of it is dropped
     * @param openLogin  true to go on to the login screen at once
     */
    public static Intent newInstance(boolean fromLogout, boolean openLogin) {
        Intent intent = new Intent(MyApplication.getInstance(), WelcomeActivity.class);
        intent.putExtra(BUNDLE_KEY_FROM_LOGOUT, fromLogout);
        intent.putExtra(BUNDLE_KEY_OPEN_LOGIN, openLogin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The token is blanked and the logged flag cleared before the buttons are wired, so a
        // login started from this screen never sees the ended session.
        if (getIntent().getBooleanExtra(BUNDLE_KEY_FROM_LOGOUT, false)) {
            MyApplication.getInstance().getDataHolder().setUserAccessToken("");
            MyApplication.getInstance().getDataHolder().setUserLogged(false);
        }

        mLoginButton.setOnClickListener(v -> openLogin());
        // The signup listener is set even when the button is hidden; with SIGNUP_ENABLED false the
        // button simply cannot be tapped.
        mSignupButton.setVisibility(BuildConfig.SIGNUP_ENABLED ? View.VISIBLE : View.GONE);
        mSignupButton.setOnClickListener(v -> UIUtils.startActivityFade(this, SignupActivity.newInstance(null)));

        // The savedInstanceState check keeps a recreated screen, for example after a rotation,
        // from opening the login a second time.
        if (savedInstanceState == null && getIntent().getBooleanExtra(BUNDLE_KEY_OPEN_LOGIN, false)) {
            openLogin();
        }
    }

    private void openLogin() {
        // The login form is prefilled with the signup email kept by the data holder, which may be
        // null.
        UIUtils.startActivityFade(this, LoginActivity.newInstance(MyApplication.getInstance().getDataHolder().getSignupEmail()));
    }

    /**
     * A link that carried a session (decrypted by LinkJob) logs the user in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoLoginEvent event) {
        // An event without params is ignored, and startSession also ignores an empty token inside
        // them.
        if (event.mParams != null) {
            LoginActivity.startSession(this, event.mParams.accessToken);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_welcome;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
