/*
 * Carries one UserSignup payload from the poster to its subscribers; the field is final and set
 * once.
 */
package com.nornetia.ui.event;

import com.nornetia.model.user.UserSignup;

/**
 * Credentials (with an access token) decrypted from a link, to sign the user in.
 */
public class AutoLoginEvent extends BaseEvent {
    public final UserSignup mParams;

    public AutoLoginEvent(UserSignup params) {
        mParams = params;
    }
}
