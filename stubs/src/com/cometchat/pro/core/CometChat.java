// Stand-in for the CometChat Pro SDK's com.cometchat.pro.core.CometChat: no chat backend; init,
// push-token registration and logout are done locally and call back success.
package com.cometchat.pro.core;

import android.content.Context;

import com.cometchat.pro.exceptions.CometChatException;
import com.cometchat.pro.models.User;

public class CometChat {

    private static String sAppId;
    private static String sRegion;
    private static String sPushToken;
    private static User sLoggedInUser;

    public abstract static class CallbackListener<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(CometChatException e);
    }

    public static synchronized void init(Context context, String appId, AppSettings appSettings, CallbackListener<String> listener) {
        if (appId == null || appId.isEmpty()) {
            listener.onError(new CometChatException("ERR_APP_ID_NOT_SPECIFIED", "App ID is not specified."));
            return;
        }
        sAppId = appId;
        sRegion = appSettings.mRegion;
        listener.onSuccess("Init Successful");
    }

    public static synchronized void registerTokenForPushNotification(String token, CallbackListener<String> listener) {
        if (sAppId == null) {
            listener.onError(new CometChatException("ERR_SDK_NOT_INITIALIZED", "CometChat is not initialized."));
            return;
        }
        sPushToken = token;
        listener.onSuccess("Token registered successfully");
    }

    /**
     * Nothing in this stub sets sLoggedInUser, so this always returns null and logout always fails
     * with ERR_NOT_LOGGED_IN; in the SDK, a successful login sets the user returned here.
     */
    public static synchronized User getLoggedInUser() {
        return sLoggedInUser;
    }

    public static synchronized void logout(CallbackListener<String> listener) {
        if (sLoggedInUser == null) {
            listener.onError(new CometChatException("ERR_NOT_LOGGED_IN", "Please log in to CometChat before calling this method."));
            return;
        }
        sLoggedInUser = null;
        sPushToken = null;
        listener.onSuccess("Logout Successful");
    }
}
