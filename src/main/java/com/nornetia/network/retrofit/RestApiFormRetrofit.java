/*
 * Fetches a form by id and submits its answers, both on the same forms path and told apart by
 * verb.
 */
package com.nornetia.network.retrofit;

import com.nornetia.model.form.Form;
import com.nornetia.network.RestApiForm;
import com.nornetia.network.RestCore;

import java.util.Map;

import static com.nornetia.network.retrofit.RestCoreRetrofit.body;
import static com.nornetia.network.retrofit.RestCoreRetrofit.url;

public class RestApiFormRetrofit implements RestApiForm {

    private final RestCoreRetrofit mCore;

    public RestApiFormRetrofit(RestCore restCore) {
        // Requires a RestCoreRetrofit, or the cast throws ClassCastException.
        mCore = (RestCoreRetrofit) restCore;
    }

    @Override
    public Object getForm(OnGetFormListener listener, long formId) {
        return mCore.get(url("forms", formId), Form.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object sendForm(OnSendFormListener listener, long formId, Map<String, String> answers) {
        // The whole answers map is nested under the single key answers, and the reply goes through
        // messageCode rather than get.
        return mCore.messageCode("PUT", url("forms", formId), body("answers", answers), listener::onResult, listener::onFailure);
    }
}
