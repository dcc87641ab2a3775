/*
 * Adds a club's advertisements to its preview so the club can appear as a dashboard item. The ads
 * go into the Parcel after all the preview data.
 */
package com.nornetia.model.club;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.generic.GenericItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A club as a dashboard item, with its advertisements.
 */
public class Club extends ClubPreview implements GenericItem {

    public static final String TYPE = "club";

    @SerializedName("ads")
    public ArrayList<ClubAds> ads;

    public Club() {
    }

    public Club(Club club) {
        super(club);
        if (club.ads != null) {
            // The list is new, but the ClubAds objects are shared with the source club.
            ads = new ArrayList<>(club.ads);
        }
    }

    @Override
    public Club clone() {
        // Overrides the ClubPreview clone so that a cloned club keeps its ads.
        return new Club(this);
    }

    public Club(Parcel in) {
        super(in);
        // Created every time, so ads is never null after unparcelling, even if it was null before.
        ads = new ArrayList<>();
        in.readList(ads, ClubAds.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(ads);
    }

    public static final Parcelable.Creator<Club> CREATOR = new Parcelable.Creator<Club>() {
        @Override
        public Club createFromParcel(Parcel in) {
            return new Club(in);
        }

        @Override
        public Club[] newArray(int size) {
            return new Club[size];
        }
    };
}
