/*
 * Gson target for a decrypted deep-link payload; its only field holds the signup data found under
 * "params".
 */
package com.nornetia.model;

import com.nornetia.model.user.UserSignup;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data decrypted from a deep link: signup fields and possibly an access token for auto login.
 */
public class DecryptResult implements Serializable {

    @SerializedName("params")
    public UserSignup params;
}
