/*
 * Declares the client for the logged user's account. It covers sign in and sign out, reading or
 * writing the user and the settings, changing the email together with a password, reading body
 * data of one type for a user id, deleting the account with a reasons text, and listing blocked
 * users. Reads that can be prefetched take the sync flag. Each call returns a handle for
 * RestCore.cancelPendingRequests and reports through a listener of its own.
 */
package com.nornetia.network;

import com.nornetia.model.AuthorsList;
import com.nornetia.model.Settings;
import com.nornetia.model.body.BodyDataElementsList;
import com.nornetia.model.user.ResponseStringMessage;
import com.nornetia.model.user.SetUserRequestParams;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserLogin;
import com.nornetia.network.error.GenericException;

/**
 * The logged user's account, settings and body data. The trailing flag of a call is the jobs'
 * synchronous-call flag.
 */
public interface RestApiUser extends RestApiBase {

    /**
     * Email sign-in; the answer carries the access token.
     */
    Object login(final OnLoginListener onLoginListener, UserLogin userLogin);

    Object logout(final OnLogoutListener onLogoutListener);

    Object getUser(final OnGetUserListener onGetUserListener, boolean sync);

    /**
     * Writes answer with a User or Settings object, not a bare result code, so the caller receives
     * the object as the server returns it.
     */
    Object setUser(final OnSetUserListener onSetUserListener, SetUserRequestParams setUserRequestParams);

    Object getSettings(final OnGetSettingsListener onGetSettingsListener, boolean sync);

    Object setSettings(final OnSetSettingsListener onSetSettingsListener, Settings settings);

    /**
     * The password goes along with the new email, and the answer is a server text message rather
     * than a User.
     */
    Object setEmail(final OnSetEmailListener onSetEmailListener, String email, String password);

    Object getUserBody(final OnGetUserBodyListener onGetUserBodyListener, long userId, String type, boolean sync);

    /**
     * reasons is the text built by AccountDeletionReason.formatReasons.
     */
    Object deleteUser(final OnDeleteUserListener onDeleteUserListener, String reasons);

    /**
     * Blocked users come back as an AuthorsList, which AuthorsListConverter reads from either a
     * bare array or an {items, total} object.
     */
    Object getBlockedUsers(final OnGetBlockedUsersListener onGetBlockedUsersListener, long userId);

    /**
     * Login hands back a UserLogin, the same type the call was given.
     */
    interface OnLoginListener {
        void onResult(UserLogin userLogin);

        void onFailure(GenericException genericException);
    }

    /**
     * The logout and delete-user listeners declare identical methods, so one object implementing
     * both cannot tell which of the two calls answered.
     */
    interface OnLogoutListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnSetUserListener {
        void onResult(User user);

        void onFailure(GenericException genericException);
    }

    interface OnSetSettingsListener {
        void onResult(Settings settings);

        void onFailure(GenericException genericException);
    }

    interface OnSetEmailListener {
        void onResult(ResponseStringMessage responseStringMessage);

        void onFailure(GenericException genericException);
    }

    interface OnGetUserListener {
        void onResult(User user);

        void onFailure(GenericException genericException);
    }

    interface OnGetSettingsListener {
        void onResult(Settings settings);

        void onFailure(GenericException genericException);
    }

    interface OnGetUserBodyListener {
        void onResult(BodyDataElementsList bodyDataElementsList);

        void onFailure(GenericException genericException);
    }

    interface OnDeleteUserListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnGetBlockedUsersListener {
        void onResult(AuthorsList authorsList);

        void onFailure(GenericException genericException);
    }
}
