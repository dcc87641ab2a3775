/*
 * One team as listed, holding its name, member count and images; Gson fills it and it moves as a
 * Parcelable. The BaseModel fields are written and read first, then name, nbMembers and images,
 * and both sides must keep this order.
 */
package com.nornetia.model.team;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.BaseModel;
import com.nornetia.model.Image;
import com.nornetia.model.generic.GenericItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A team of users, as listed.
 */
public class TeamPreview extends BaseModel implements GenericItem {

    @SerializedName("name")
    public String name;

    /**
     * Read from the JSON key members_count; a missing key leaves it at 0.
     */
    @SerializedName("members_count")
    public int nbMembers;

    @SerializedName("images")
    public ArrayList<Image> images;

    public TeamPreview() {
    }

    public TeamPreview(Parcel in) {
        super(in);
        name = in.readString();
        nbMembers = in.readInt();
        // Allocated first, so images is never null after unparceling.
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(nbMembers);
        dest.writeList(images);
    }

    public static final Parcelable.Creator<TeamPreview> CREATOR = new Parcelable.Creator<TeamPreview>() {
        @Override
        public TeamPreview createFromParcel(Parcel in) {
            return new TeamPreview(in);
        }

        @Override
        public TeamPreview[] newArray(int size) {
            return new TeamPreview[size];
        }
    };
}
