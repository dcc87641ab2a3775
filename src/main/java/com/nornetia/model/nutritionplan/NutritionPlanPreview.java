/*
 * Model of a nutrition plan as shown in lists, extending BaseModel with a name, author, images and
 * a favourite flag. It parcels the BaseModel part first through super and then its own fields, and
 * the parcel constructor reads them back in that same order.
 */
package com.nornetia.model.nutritionplan;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Author;
import com.nornetia.model.BaseModel;
import com.nornetia.model.Image;
import com.nornetia.model.generic.GenericItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A nutrition plan as listed.
 */
public class NutritionPlanPreview extends BaseModel implements GenericItem {

    @SerializedName("name")
    public String name;

    @SerializedName("author")
    public Author author;

    @SerializedName("images")
    public ArrayList<Image> images;

    @SerializedName("is_favorite")
    public boolean isFavorite;

    public NutritionPlanPreview() {
    }

    public NutritionPlanPreview(Parcel in) {
        // BaseModel's fields come first in the stream, matching super.writeToParcel being called
        // before any of this class's fields are written.
        super(in);
        name = in.readString();
        author = in.readParcelable(Author.class.getClassLoader());
        // A fresh list is always filled here, so images is non-null after unparcelling.
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
        // The favourite flag travels as one byte: 1 for true, 0 for false.
        isFavorite = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeParcelable(author, flags);
        dest.writeList(images);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NutritionPlanPreview> CREATOR = new Parcelable.Creator<NutritionPlanPreview>() {
        @Override
        public NutritionPlanPreview createFromParcel(Parcel in) {
            return new NutritionPlanPreview(in);
        }

        @Override
        public NutritionPlanPreview[] newArray(int size) {
            return new NutritionPlanPreview[size];
        }
    };
}
