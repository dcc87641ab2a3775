/*
 * Holds login credentials and session data, mapped to JSON keys through Gson annotations and
 * passed between Android components as a Parcelable. The Parcel constructor reads the fields in
 * the exact order writeToParcel writes them, and CREATOR lets Android rebuild an instance from a
 * Parcel.
 */
package com.nornetia.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserLogin implements Parcelable, Serializable {

    @SerializedName("uid")
    public String uid;

    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    @SerializedName("provider")
    public String provider;

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("expires_at")
    public String expiresAt;

    @SerializedName("device_id")
    public String deviceId;

    public UserLogin() {
    }

    /**
     * Reads the strings in the same order writeToParcel wrote them. deviceId comes before
     * accessToken, which is not the declaration order, so changing either method alone puts every
     * later value into the wrong field.
     */
    public UserLogin(Parcel in) {
        uid = in.readString();
        email = in.readString();
        password = in.readString();
        provider = in.readString();
        deviceId = in.readString();
        accessToken = in.readString();
        expiresAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(provider);
        dest.writeString(deviceId);
        dest.writeString(accessToken);
        dest.writeString(expiresAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserLogin> CREATOR = new Creator<UserLogin>() {
        @Override
        public UserLogin createFromParcel(Parcel in) {
            return new UserLogin(in);
        }

        @Override
        public UserLogin[] newArray(int size) {
            return new UserLogin[size];
        }
    };
}
