/*
 * Declares two notification calls: one reads the unseen count, and one sends readNotification for
 * a single sync id and answers with only a result code. Both return a handle that
 * RestCore.cancelPendingRequests accepts, and both report through their own listeners.
 */
package com.nornetia.network;

import com.nornetia.network.error.GenericException;

public interface RestApiNotification extends RestApiBase {

    /**
     * The count arrives as text; callers parse it.
     */
    Object getUnseenNotificationsCount(final OnGetUnseenNotificationsCountListener onGetUnseenNotificationsCountListener);

    Object readNotification(final OnReadNotificationListener onReadNotificationListener, long syncId);

    interface OnReadNotificationListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnGetUnseenNotificationsCountListener {
        void onResult(String count);

        void onFailure(GenericException genericException);
    }
}
