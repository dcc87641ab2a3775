/*
 * A named series of ActivityTrend points shown as a dashboard item. Gson fills it, it travels as a
 * Parcelable, and the name is written before the points and read back in the same order.
 */
package com.nornetia.model.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.generic.GenericItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A dashboard item showing the user's recent activity: a titled trend.
 */
public class ActivityTrendList implements Parcelable, GenericItem {

    @SerializedName("name")
    public String name;

    @SerializedName("items")
    public ArrayList<ActivityTrend> items;

    public ActivityTrendList() {
    }

    /**
     * items is allocated before readList fills it, so it is never null after unparceling; each
     * point is rebuilt through ActivityTrend's CREATOR.
     */
    public ActivityTrendList(Parcel in) {
        name = in.readString();
        items = new ArrayList<>();
        in.readList(items, ActivityTrend.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ActivityTrendList> CREATOR = new Parcelable.Creator<ActivityTrendList>() {
        @Override
        public ActivityTrendList createFromParcel(Parcel in) {
            return new ActivityTrendList(in);
        }

        @Override
        public ActivityTrendList[] newArray(int size) {
            return new ActivityTrendList[size];
        }
    };
}
