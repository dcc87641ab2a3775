/*
 * Covers account calls: login and logout, reading and updating the current user and their
 * settings, changing the email, reading a user's body data and blocked users, and deleting the
 * account. The current user is addressed by the me path segment and other users by a numeric id.
 * Typed replies go through get or send, and untyped ones through code.
 */
package com.nornetia.network.retrofit;

import com.nornetia.model.AuthorsList;
import com.nornetia.model.Settings;
import com.nornetia.model.body.BodyDataElementsList;
import com.nornetia.model.user.ResponseStringMessage;
import com.nornetia.model.user.SetUserRequestParams;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserLogin;
import com.nornetia.network.RestApiUser;
import com.nornetia.network.RestCore;

import static com.nornetia.network.retrofit.RestCoreRetrofit.body;
import static com.nornetia.network.retrofit.RestCoreRetrofit.query;
import static com.nornetia.network.retrofit.RestCoreRetrofit.url;

public class RestApiUserRetrofit implements RestApiUser {

    private final RestCoreRetrofit mCore;

    public RestApiUserRetrofit(RestCore restCore) {
        // Requires a RestCoreRetrofit, or the cast throws ClassCastException.
        mCore = (RestCoreRetrofit) restCore;
    }

    @Override
    public Object login(OnLoginListener listener, UserLogin userLogin) {
        // The same UserLogin type is sent as the body and used to parse the reply.
        return mCore.send("POST", url("users", "login"), userLogin, UserLogin.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object logout(OnLogoutListener listener) {
        return mCore.code("POST", url("users", "logout"), null, listener::onResult, listener::onFailure);
    }

    @Override
    public Object setUser(OnSetUserListener listener, SetUserRequestParams setUserRequestParams) {
        return mCore.send("PUT", url("users", "me"), setUserRequestParams, User.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object setSettings(OnSetSettingsListener listener, Settings settings) {
        return mCore.send("PUT", url("users", "me", "settings"), settings, Settings.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object setEmail(OnSetEmailListener listener, String email, String password) {
        // The new email is sent together with the password, and the reply is parsed as
        // ResponseStringMessage.
        return mCore.send("PUT", url("users", "me", "email"), body("email", email, "password", password),
                ResponseStringMessage.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getUser(OnGetUserListener listener, boolean sync) {
        return mCore.get(url("users", "me"), User.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getSettings(OnGetSettingsListener listener, boolean sync) {
        return mCore.get(url("users", "me", "settings"), Settings.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getUserBody(OnGetUserBodyListener listener, long userId, String type, boolean sync) {
        // The type filter is added as a query parameter on the user's body path.
        return mCore.get(query(url("users", userId, "body"), "type", type), BodyDataElementsList.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object deleteUser(OnDeleteUserListener listener, String reasons) {
        // The DELETE carries no body, so reasons goes as a query parameter on the me path.
        return mCore.code("DELETE", query(url("users", "me"), "reasons", reasons), null, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getBlockedUsers(OnGetBlockedUsersListener listener, long userId) {
        // The given user's blocked list comes back as an AuthorsList.
        return mCore.get(url("users", userId, "blocked"), AuthorsList.class, listener::onResult, listener::onFailure);
    }
}
