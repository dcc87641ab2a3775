/*
 * Requests the blocked users of the user id in its arguments as soon as the view exists, and shows
 * their full names in a plain ListView below a header that cannot be selected. The pending request
 * is kept in the base class field mNetworkPendingGetRequest. Results and failures are only applied
 * while the fragment is still added. A failure logs, shows a toast and leaves the list as it was.
 */
package com.nornetia.ui.author.user.network;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.nornetia.R;
import com.nornetia.model.Author;
import com.nornetia.model.AuthorsList;
import com.nornetia.network.RestApiUser;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.widget.list.stickyheader.HeaderListBlockedUsersView;
import com.nornetia.util.LogUtils;

import java.util.ArrayList;

/**
 * The users that a user has blocked, read from the server, under the HeaderListBlockedUsersView list header;
 * an empty list says so.
 */
public class BlockedUsersListFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(BlockedUsersListFragment.class);
    public static final String NAME = "BlockedUsersListFragment";

    /**
     * onViewCreated reads this without a null check on the arguments, so newInstance must be given
     * a bundle from createBundle.
     */
    private static final String BUNDLE_KEY_USER_ID = "user_id";

    @BindView(R.id.list)
    ListView mListView;

    @BindView(R.id.no_result_title)
    View mNoResultView;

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
        // Added before setAdapter; the false argument makes the header row not selectable.
        mListView.addHeaderView(new HeaderListBlockedUsersView(getContext()), null, false);
        // Starts empty; the listener adds names to it, and each add refreshes the list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView.setAdapter(adapter);
        long userId = getArguments().getLong(BUNDLE_KEY_USER_ID);
        mNetworkPendingGetRequest = getWebServicesModule().provideRestApiUser().getBlockedUsers(new RestApiUser.OnGetBlockedUsersListener() {
            @Override
            public void onResult(AuthorsList authorsList) {
                if (isAdded()) {
                    // A null list or null items count as zero authors, so the empty state shows.
                    for (Author author : authorsList != null && authorsList.items != null ? authorsList.items : new ArrayList<Author>()) {
                        adapter.add(author.getAuthorFullName());
                    }
                    // The empty state is decided only once a result arrives; a failure leaves it
                    // as the layout set it.
                    mNoResultView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(GenericException e) {
                LogUtils.LOGE(TAG, "Failed to getBlockedUsers() #" + userId, e);
                if (isAdded()) {
                    showTipMessage(e, getString(R.string.loading_data_failed_title));
                }
            }
        }, userId);
    }
}
