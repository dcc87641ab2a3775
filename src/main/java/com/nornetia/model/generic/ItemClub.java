/*
 * Bundles club data with two actions, read from JSON and passed between components as a Parcelable
 * that nests the club and both actions in order.
 */
package com.nornetia.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Action;
import com.nornetia.model.club.Club;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemClub implements Parcelable, Serializable, GenericItem {
    /**
     * The type string this item class is used for.
     */
    public static final String TYPE = "club_info";

    @SerializedName("club")
    public Club club;

    /**
     * The JSON keys action_1 and action_2 become the left and right actions.
     */
    @SerializedName("action_1")
    public Action leftAction;
    @SerializedName("action_2")
    public Action rightAction;

    public ItemClub() {

    }

    /**
     * Each nested object is rebuilt with its own class's loader, and the order club, left action,
     * right action must match writeToParcel.
     */
    public ItemClub(Parcel parcel) {
        club = parcel.readParcelable(Club.class.getClassLoader());
        leftAction = parcel.readParcelable(Action.class.getClassLoader());
        rightAction = parcel.readParcelable(Action.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The flags are passed on unchanged to each nested object.
        out.writeParcelable(club, flags);
        out.writeParcelable(leftAction, flags);
        out.writeParcelable(rightAction, flags);
    }

    public static final Creator<ItemClub> CREATOR = new Creator<ItemClub>() {

        @Override
        public ItemClub createFromParcel(Parcel in) {
            return new ItemClub(in);
        }

        @Override
        public ItemClub[] newArray(int size) {
            return new ItemClub[size];
        }
    };
}
