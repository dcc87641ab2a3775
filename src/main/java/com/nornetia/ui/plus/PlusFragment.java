/*
 * Builds the "more" tab, which holds two entries: one opens the settings screen, the other
 * presents the invitation of friends. Both views are bound by ButterKnife from fragment_plus, and
 * their click handlers are set up in onViewCreated. The invitation entry exists only when the
 * build flag is on.
 */
package com.nornetia.ui.plus;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.nornetia.BuildConfig;
import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.settings.SettingsActivity;
import com.nornetia.ui.sponsorship.SponsorshipFragment;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;

/**
 * The "more" page: settings and, when the feature is on, the invitation of friends.
 */
public class PlusFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(PlusFragment.class);

    /**
     * Bound from fragment_plus; the view ids must exist in that layout, or binding fails.
     */
    @BindView(R.id.settings_item)
    View mSettingsItemView;

    @BindView(R.id.invite_friends_item)
    View mInviteFriendsItemView;

    public static Bundle createBundle() {
        return new Bundle();
    }

    public static PlusFragment newInstance(Bundle args) {
        PlusFragment fragment = new PlusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_plus;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getString(R.string.main_menu_item_plus));

        // The multi-clicks filter drops rapid repeat taps, so only one settings screen is
        // launched.
        mSettingsItemView.setOnClickListener(v -> {
            if (mMultiClicksFilter.isClickEnable()) {
                // The settings screen is started with a fade transition.
                UIUtils.startActivityFade(this, SettingsActivity.newInstance(SettingsActivity.createBundle()));
            }
        });

        // With the build flag off, the entry is GONE; its listener is still set, but a GONE view
        // receives no taps.
        mInviteFriendsItemView.setVisibility(BuildConfig.FEATURE_INVITE_FRIENDS_ENABLED ? View.VISIBLE : View.GONE);
        mInviteFriendsItemView.setOnClickListener(v -> {
            if (mMultiClicksFilter.isClickEnable()) {
                // Opens the sponsorship presentation from the bottom, with the
                // NORNETIA_SPONSORSHIP type, inside the generic activity.
                UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.SPONSORSHIP_PRESENTATION,
                        SponsorshipFragment.createBundle(SponsorshipFragment.Type.NORNETIA_SPONSORSHIP)));
            }
        });
    }
}
