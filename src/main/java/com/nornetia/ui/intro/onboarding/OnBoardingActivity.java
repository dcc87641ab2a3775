/*
 * Asks a logged-in user for a first and last name and saves them to the account. saveProfile
 * queues a UserJob in the background, tagged with this screen's mUniqueId. The job's
 * SetUserEventJob comes back on the main thread, and only the event carrying the same id ends the
 * wait and, on success, closes the screen.
 */
package com.nornetia.ui.intro.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.user.UserJob;
import com.nornetia.model.user.SetUserRequestParams;
import com.nornetia.model.user.User;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.google.android.material.button.MaterialButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * First steps of a new account: the user confirms the name of the profile, which is saved to
 * the account. The main screen goes on once the account is set up.
 */
public class OnBoardingActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(OnBoardingActivity.class);
    public static final String NAME = "OnBoardingActivity";

    @BindView(R.id.firstname_edit_text)
    AppCompatEditText mFirstnameEditText;

    @BindView(R.id.lastname_edit_text)
    AppCompatEditText mLastnameEditText;

    @BindView(R.id.start_button)
    MaterialButton mStartButton;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    public static Intent newInstance() {
        return new Intent(MyApplication.getInstance(), OnBoardingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fields start from the logged user's names on a first creation only; when there is no
        // logged user they start empty.
        User user = User.getLoggedUser();
        if (savedInstanceState == null && user != null) {
            mFirstnameEditText.setText(user.firstname);
            mLastnameEditText.setText(user.lastname);
        }
        mStartButton.setOnClickListener(v -> saveProfile());
    }

    private void saveProfile() {
        // Both names are trimmed. Only the first name is required, so an empty last name is sent
        // as an empty string.
        String firstname = mFirstnameEditText.getText() != null ? mFirstnameEditText.getText().toString().trim() : "";
        String lastname = mLastnameEditText.getText() != null ? mLastnameEditText.getText().toString().trim() : "";
        if (TextUtils.isEmpty(firstname)) {
            mFirstnameEditText.setError(getString(R.string.onboarding_firstname_empty));
            return;
        }
        if (!NetworkUtils.isConnectivityAvailable()) {
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
            return;
        }
        SetUserRequestParams params = new SetUserRequestParams();
        params.firstname = firstname;
        params.lastname = lastname;
        // The button stays disabled until the matching event arrives, so a second tap cannot queue
        // a second save.
        mProgressBar.setVisibility(View.VISIBLE);
        mStartButton.setEnabled(false);
        MyApplication.getInstance().getJobManager().addJobInBackground(UserJob.saveUser(mUniqueId, params));
    }

    /**
     * The base screen tells a failure; a success ends the onboarding.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserJob.SetUserEventJob event) {
        super.onEvent(event);
        // Events from saves started elsewhere carry another id and get only the base handling.
        if (event.mUniqueId == mUniqueId) {
            mProgressBar.setVisibility(View.GONE);
            // The button is enabled again after a failure too, so the user can retry.
            mStartButton.setEnabled(true);
            if (event.mIsSuccessful) {
                exit();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_onboarding;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
