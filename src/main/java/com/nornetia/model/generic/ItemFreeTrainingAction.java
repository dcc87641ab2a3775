/*
 * Model of a diary button that adds a free activity or training, filled by Gson from the action,
 * title and images keys and passed between Android components as a Parcel. The parcel constructor
 * must read the fields in exactly the order writeToParcel writes them: action code, title, then
 * images.
 */
package com.nornetia.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A button adding a free activity or training to the diary.
 */
public class ItemFreeTrainingAction implements GenericItem, Parcelable, Serializable {

    @SerializedName("action")
    public FreeTrainingType action;

    @SerializedName("title")
    public String title;

    @SerializedName("images")
    public ArrayList<Image> images;

    public ItemFreeTrainingAction() {
    }

    public ItemFreeTrainingAction(Parcel in) {
        // The int is whatever writeToParcel stored: the action's ordinal, or -1 when it had none.
        action = FreeTrainingType.fromInteger(in.readInt());
        title = in.readString();
        // A fresh list is always filled here, so images is never null after unparcelling, even if
        // it was null before.
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A missing action is written as -1 rather than skipped, so the int slot is always present
        // and title and images keep their positions.
        dest.writeInt(action != null ? action.ordinal() : -1);
        dest.writeString(title);
        dest.writeList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemFreeTrainingAction> CREATOR = new Creator<ItemFreeTrainingAction>() {
        @Override
        public ItemFreeTrainingAction createFromParcel(Parcel in) {
            return new ItemFreeTrainingAction(in);
        }

        @Override
        public ItemFreeTrainingAction[] newArray(int size) {
            return new ItemFreeTrainingAction[size];
        }
    };
}
