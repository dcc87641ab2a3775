/*
 * Lists the user's notifications through the generic items list and resets the unseen-notification
 * count once the list is actually seen. Seeing it means either that the view was created outside
 * the main activity, or that the page was picked in the main bottom navigation. Clearing empties
 * the count in the application's data holder and then posts a RefreshNotificationsCountEvent, so
 * badge owners can redraw.
 */
package com.nornetia.ui.notifications;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.event.RefreshNotificationsCountEvent;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's notifications. Seeing them clears the unseen count.
 */
public class NotificationsListFragment extends GenericItemsListFragment {

    private static final String TAG = LogUtils.makeLogTag(NotificationsListFragment.class);

    /**
     * @param url the notifications list to read; null for the user's notifications
     */
    public static Bundle createBundle(String url) {
        // Both null and "" fall back to the server's "notifications" endpoint from
        // NetworkUtils.getBaseServerUrl; any other URL is passed through as given.
        return GenericItemsListFragment.createBundle(TextUtils.isEmpty(url) ? NetworkUtils.getBaseServerUrl("notifications") : url,
                null, false);
    }

    public static NotificationsListFragment newInstance(Bundle args) {
        NotificationsListFragment fragment = new NotificationsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.notifications));
        // Inside the main activity the view can be created while the page is not showing, so there
        // clearing waits for onSelectedFromMainBottomNavigation; elsewhere, creating the view
        // means it is on screen.
        if (!isFromMainActivity()) {
            clearUnseenNotifications();
        }
    }

    @Override
    public void onSelectedFromMainBottomNavigation(boolean isDifferentFragment) {
        super.onSelectedFromMainBottomNavigation(isDifferentFragment);
        // Clears each time the page is selected, even when it was already the current page.
        clearUnseenNotifications();
    }

    private void clearUnseenNotifications() {
        // The stored count is cleared before the event is posted, so a subscriber that reads the
        // count on the event already sees it empty.
        MyApplication.getInstance().getDataHolder().clearUnseenNotifs();
        EventBus.getDefault().post(new RefreshNotificationsCountEvent());
    }

    @Override
    protected String getNoResultTitle() {
        return getString(R.string.notifications_no_result_title);
    }

    @Override
    protected String getNoResultSubTitle() {
        return getString(R.string.notifications_no_result_subtitle);
    }
}
