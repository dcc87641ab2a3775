/*
 * Holds the text of a sponsorship offer that is shown to the prospect, which Gson reads and writes
 * under "content_prospect". The second constructor copies that one field from another instance.
 */
package com.nornetia.model.club;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A club's sponsorship offer (for the club or for one of its classes): the text sent to the
 * invited prospect.
 */
public class ClubSponsorship implements Serializable {

    @SerializedName("content_prospect")
    public String contentProspect;

    public ClubSponsorship() {
    }

    public ClubSponsorship(ClubSponsorship sponsorship) {
        contentProspect = sponsorship.contentProspect;
    }
}
