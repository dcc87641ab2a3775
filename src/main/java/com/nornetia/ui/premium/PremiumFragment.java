/*
 * Builds the premium subscription screen on the summary form. For a user who is not yet premium,
 * it fetches the offers, then shows their title, caption, features, indication and rights, plus
 * one purchase button per offer. For a user who is already premium, it only states that they are
 * subscribed. A tap starts an in-app purchase through mBillingManager. Once onPurchaseSuccessful
 * is called, the user is fetched again and saved as the logged user, a RefreshUserAccountTypeEvent
 * is posted, and the screen exits.
 */
package com.nornetia.ui.premium;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.nornetia.R;
import com.nornetia.model.purchase.Premium;
import com.nornetia.model.purchase.PremiumFeature;
import com.nornetia.model.purchase.Subscription;
import com.nornetia.model.user.User;
import com.nornetia.network.RestApiPurchase;
import com.nornetia.network.RestApiUser;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.author.SummaryFormFragment;
import com.nornetia.ui.event.RefreshUserAccountTypeEvent;
import com.nornetia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The premium offers (RestApiPurchase.getPremiumSubscriptions): their text, features and one button
 * per offer, which buys it through the store (BillingManager). The purchase is granted only once the
 * server has checked it (BaseFragment's PurchaseResultEvent); the user is then read again.
 */
public class PremiumFragment extends SummaryFormFragment {

    private static final String TAG = LogUtils.makeLogTag(PremiumFragment.class);

    /**
     * Stays null until the offers request succeeds; the title and the summary lines fall back
     * while it is null.
     */
    private Premium mPremium;

    /**
     * @param notificationId the push notification that opened the offer, -1 for none (it is
     *                       marked read on opening)
     */
    public static Bundle createBundle(long notificationId) {
        Bundle args = new Bundle();
        // The id is stored under "notif_id"; -1 means no notification.
        args.putLong("notif_id", notificationId);
        return args;
    }

    public static PremiumFragment newInstance(Bundle args) {
        PremiumFragment fragment = new PremiumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered while attached and unregistered on detach, so the fragment never receives bus
        // events after it leaves its activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Premium users skip the request; their summary is then the single "already subscribed"
        // line.
        if (!User.getLoggedUser().isPremium()) {
            showWaitingPopup();
            // The call is kept in mNetworkPendingGetRequest, the field the base form uses for its
            // pending GET.
            mNetworkPendingGetRequest = getWebServicesModule().provideRestApiPurchase().getPremiumSubscriptions(
                    new RestApiPurchase.OnGetPremiumSubscriptionsListener() {
                        @Override
                        public void onResult(Premium premium) {
                            // The waiting popup is dismissed before the offers are drawn, whether
                            // the request succeeds or fails.
                            destroyCurrentDialog();
                            mPremium = premium;
                            showOffers();
                        }

                        @Override
                        public void onFailure(GenericException e) {
                            LogUtils.LOGE(TAG, "Failed to getPremiumSubscriptions()", e);
                            destroyCurrentDialog();
                            // On failure, a message built from the exception is shown, with "oups"
                            // as the fallback text, and no offers are drawn.
                            showTipMessage(e, getString(R.string.oups));
                        }
                    });
        }
    }

    private void showOffers() {
        // The response can arrive after the view is gone; drawing then would touch destroyed
        // views, so the method returns early.
        if (getView() == null || mPremium == null) {
            return;
        }
        showSummary();
        // Existing buttons are removed first, so calling this again never duplicates them.
        mActionsLayout.removeAllViews();
        if (mPremium.offers != null) {
            for (Subscription offer : mPremium.offers) {
                // Each button is labeled "name - price"; for example, an offer named "Annual"
                // priced "49.99 €" reads "Annual - 49.99 €". A null offer list gives no buttons.
                addAction(offer.name + " - " + offer.price, v -> {
                    // Without a billing manager the tap does nothing; with one, the offer's sku is
                    // what gets bought.
                    if (mMultiClicksFilter.isClickEnable() && mBillingManager != null) {
                        mBillingManager.purchaseInApp(offer.sku);
                    }
                });
            }
        }
    }

    @Override
    protected String getSummaryTitle() {
        return mPremium != null ? mPremium.title : getString(R.string.premium);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        // The premium check comes first, so an already premium user never sees offer text, even if
        // mPremium is set.
        if (User.getLoggedUser().isPremium()) {
            lines.add(getString(R.string.premium_already_subscribed));
        } else if (mPremium != null) {
            lines.add(mPremium.caption);
            if (mPremium.features != null) {
                for (PremiumFeature feature : mPremium.features) {
                    // Each feature becomes one bullet, for example "• Coach : Personal advice".
                    lines.add("• " + feature.title + " : " + feature.description);
                }
            }
            lines.add(mPremium.indication);
            lines.add(mPremium.rights);
        }
        return lines;
    }

    @Override
    protected boolean isBillingEnable() {
        // Returns true, the base form's switch for billing on this screen.
        return true;
    }

    @Override
    protected void onPurchaseSuccessful(String sku) {
        // The user is read again so the saved logged user carries the new account type. The event
        // lets other screens refresh, and exit closes this one. A failure is only logged, and the
        // screen stays open.
        getWebServicesModule().provideRestApiUser().getUser(new RestApiUser.OnGetUserListener() {
            @Override
            public void onResult(User user) {
                user.saveAsLoggedUser();
                EventBus.getDefault().post(new RefreshUserAccountTypeEvent());
                exit();
            }

            @Override
            public void onFailure(GenericException e) {
                LogUtils.LOGE(TAG, "Failed to getUser() after the purchase of " + sku, e);
            }
        }, false);
    }
}
