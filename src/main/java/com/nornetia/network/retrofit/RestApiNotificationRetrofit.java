/*
 * Reads the unseen notification count and marks one notification as read through the shared core.
 */
package com.nornetia.network.retrofit;

import com.nornetia.network.RestApiNotification;
import com.nornetia.network.RestCore;

import static com.nornetia.network.retrofit.RestCoreRetrofit.url;

public class RestApiNotificationRetrofit implements RestApiNotification {

    private final RestCoreRetrofit mCore;

    public RestApiNotificationRetrofit(RestCore restCore) {
        mCore = (RestCoreRetrofit) restCore;
    }

    @Override
    public Object getUnseenNotificationsCount(OnGetUnseenNotificationsCountListener listener) {
        // The count is requested as String.class, so the listener receives it as text.
        return mCore.get(url("notifications", "unseen_count"), String.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object readNotification(OnReadNotificationListener listener, long syncId) {
        // A POST with no body; the syncId in the path alone identifies the notification.
        return mCore.code("POST", url("notifications", syncId, "read"), null, listener::onResult, listener::onFailure);
    }
}
