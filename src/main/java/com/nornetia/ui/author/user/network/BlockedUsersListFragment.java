package com.nornetia.ui.author.user.network;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.widget.list.stickyheader.HeaderListBlockedUsersView;

import java.util.ArrayList;

/**
 * The users that a user has blocked, under the HeaderListBlockedUsersView list header. No call of the
 * app lists them yet, so the list opens empty and says so.
 */
public class BlockedUsersListFragment extends BaseFragment {

    public static final String NAME = "BlockedUsersListFragment";

    private static final String BUNDLE_KEY_USER_ID = "user_id";

    @BindView(R.id.list)
    ListView mListView;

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
    protected int getLayoutResource() {
        return R.layout.fragment_blocked_users_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.setting_security_blocked_users_title));
        mListView.addHeaderView(new HeaderListBlockedUsersView(getContext()), null, false);
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>()));
    }
}
