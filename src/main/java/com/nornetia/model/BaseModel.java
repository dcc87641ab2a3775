/*
 * A subclass's Parcel constructor must call super(Parcel) before reading its own fields. Its
 * writeToParcel must call super first, so the long id leads the parcel on both sides.
 */
package com.nornetia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of the server models carrying a numeric id. Subclasses parcel this id first, through
 * super(Parcel) and super.writeToParcel.
 */
public class BaseModel implements Parcelable, Serializable {

    /**
     * Stays 0 when neither JSON nor a constructor sets it.
     */
    @SerializedName("id")
    public long id;

    public BaseModel() {
    }

    public BaseModel(BaseModel model) {
        this.id = model.id;
    }

    public BaseModel(Parcel in) {
        this.id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
