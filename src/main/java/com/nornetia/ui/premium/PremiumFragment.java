package com.nornetia.ui.premium;

import android.os.Bundle;
import android.view.View;

import com.nornetia.BuildConfig;
import com.nornetia.R;
import com.nornetia.model.user.User;
import com.nornetia.ui.generic.SimpleContentFragment;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;

/**
 * The premium offer. A user without it is sent to the purchase page; a premium user is told so.
 */
public class PremiumFragment extends SimpleContentFragment {

    private static final String TAG = LogUtils.makeLogTag(PremiumFragment.class);

    /**
     * @param notificationId the push notification that opened the offer, -1 for none (it is
     *                       marked read on opening)
     */
    public static Bundle createBundle(long notificationId) {
        Bundle args = new Bundle();
        args.putLong("notif_id", notificationId);
        return args;
    }

    public static PremiumFragment newInstance(Bundle args) {
        PremiumFragment fragment = new PremiumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getString(R.string.premium));
        showImage(R.drawable.ic_premium);
        if (User.getLoggedUser() != null && User.getLoggedUser().isPremium()) {
            showContent(getString(R.string.premium_title), getString(R.string.premium_already_subscribed));
        } else {
            showContent(getString(R.string.premium_title), getString(R.string.premium_description));
            showAction(getString(R.string.premium_discover_offers),
                    v -> HelpUtils.openUrl(this, BuildConfig.FEATURE_PREMIUM_EXTERNAL_PURCHASE_URL));
        }
    }
}
