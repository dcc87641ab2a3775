/*
 * Gathers a club's contact details from the JSON keys. It is Serializable, which is how
 * ClubPreview puts it into a Parcel.
 */
package com.nornetia.model.club;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How to reach a club.
 */
public class ClubContacts implements Serializable {

    @SerializedName("phone")
    public String phone;

    @SerializedName("email")
    public String email;

    @SerializedName("website")
    public String website;

    @SerializedName("facebook")
    public String facebook;

    @SerializedName("instagram")
    public String instagram;

    @SerializedName("youtube")
    public String youtube;

    @SerializedName("tiktok")
    public String tiktok;

    public ClubContacts() {
    }

    /**
     * Copies the seven strings one by one. The source must not be null, and ClubPreview checks
     * that before calling.
     */
    public ClubContacts(ClubContacts contacts) {
        phone = contacts.phone;
        email = contacts.email;
        website = contacts.website;
        facebook = contacts.facebook;
        instagram = contacts.instagram;
        youtube = contacts.youtube;
        tiktok = contacts.tiktok;
    }
}
