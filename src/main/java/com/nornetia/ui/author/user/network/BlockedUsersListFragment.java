package com.nornetia.ui.author.user.network;

import android.os.Bundle;

import com.nornetia.R;
import com.nornetia.ui.author.SummaryFormFragment;

/**
 * The users that a user has blocked.
 */
public class BlockedUsersListFragment extends SummaryFormFragment {

    public static final String NAME = "BlockedUsersListFragment";

    private static final String BUNDLE_KEY_USER_ID = "user_id";

    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_USER_ID, userId);
        return bundle;
    }

    public static BlockedUsersListFragment newInstance(Bundle args) {
        BlockedUsersListFragment fragment = new BlockedUsersListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getSummaryTitle() {
        return getString(R.string.setting_security_blocked_users_title);
    }
}
