/*
 * Declares the form client: getForm fetches one form by its id, and sendForm posts the answers for
 * a form id. Each call returns a handle that RestCore.cancelPendingRequests accepts, and reports
 * to its own listener: onResult with the data, or onFailure with a GenericException.
 */
package com.nornetia.network;

import com.nornetia.model.form.Form;
import com.nornetia.model.user.ResponseStringMessage;
import com.nornetia.network.error.GenericException;

import java.util.Map;

/**
 * The forms (questionnaires) a coach sends: read one, send its answers.
 */
public interface RestApiForm extends RestApiBase {

    Object getForm(final OnGetFormListener onGetFormListener, long formId);

    /**
     * @param answers the answer of each step, by step id
     */
    Object sendForm(final OnSendFormListener onSendFormListener, long formId, Map<String, String> answers);

    interface OnGetFormListener {
        void onResult(Form form);

        void onFailure(GenericException genericException);
    }

    interface OnSendFormListener {
        void onResult(ResponseStringMessage responseMessage, ResultCode resultCode);

        void onFailure(GenericException genericException);
    }
}
