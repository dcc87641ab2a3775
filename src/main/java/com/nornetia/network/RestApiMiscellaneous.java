/*
 * Declares three calls that share no state. One turns a link's input plus a context string into a
 * LinkResult, one turns a link's input into a DecryptResult, and one sends a push token and gets
 * back only a result code. Each call returns a handle that RestCore.cancelPendingRequests accepts
 * and answers through a listener of its own.
 */
package com.nornetia.network;

import com.nornetia.model.DecryptResult;
import com.nornetia.model.LinkResult;
import com.nornetia.network.error.GenericException;

/**
 * Deep-link resolution and push registration.
 */
public interface RestApiMiscellaneous extends RestApiBase {

    Object getContentFromLink(final OnGetContentFromInputListener onGetContentFromInputListener, String input, String context);

    Object decryptDataFromLink(final OnDecryptDataFromLinkListener onDecryptDataFromLinkListener, String input);

    Object registerFcm(final OnRegisterFcmListener onRegisterFcmListener, String token);

    interface OnGetContentFromInputListener {
        void onResult(LinkResult linkResult);

        void onFailure(GenericException genericException);
    }

    interface OnDecryptDataFromLinkListener {
        void onResult(DecryptResult decryptResult);

        void onFailure(GenericException genericException);
    }

    interface OnRegisterFcmListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }
}
