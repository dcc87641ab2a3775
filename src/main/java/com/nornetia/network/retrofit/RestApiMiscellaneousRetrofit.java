/*
 * Resolves link input into content, decrypts link data and registers an FCM token for the current
 * user. Each becomes a GET or POST on the shared core, and typed results or failures reach the
 * listener.
 */
package com.nornetia.network.retrofit;

import com.nornetia.model.DecryptResult;
import com.nornetia.model.LinkResult;
import com.nornetia.network.RestApiMiscellaneous;
import com.nornetia.network.RestCore;

import static com.nornetia.network.retrofit.RestCoreRetrofit.body;
import static com.nornetia.network.retrofit.RestCoreRetrofit.query;
import static com.nornetia.network.retrofit.RestCoreRetrofit.url;

public class RestApiMiscellaneousRetrofit implements RestApiMiscellaneous {

    private final RestCoreRetrofit mCore;

    public RestApiMiscellaneousRetrofit(RestCore restCore) {
        mCore = (RestCoreRetrofit) restCore;
    }

    @Override
    public Object getContentFromLink(OnGetContentFromInputListener listener, String input, String context) {
        // The inner query call adds input to the links path and the outer call then adds context;
        // the reply is parsed as LinkResult.
        return mCore.get(query(query(url("links"), "input", input), "context", context), LinkResult.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object decryptDataFromLink(OnDecryptDataFromLinkListener listener, String input) {
        // The input is sent as the data query parameter, and the reply is parsed as DecryptResult.
        return mCore.get(query(url("links", "decrypt"), "data", input), DecryptResult.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object registerFcm(OnRegisterFcmListener listener, String token) {
        // The literal me segment stands in place of a numeric user id.
        return mCore.code("POST", url("users", "me", "fcm"), body("token", token), listener::onResult, listener::onFailure);
    }
}
