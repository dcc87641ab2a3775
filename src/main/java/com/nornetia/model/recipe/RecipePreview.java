/*
 * Holds one recipe as it appears in lists. Gson fills it from the JSON keys shown, and it moves
 * between Android components as a Parcelable. The BaseModel part is always written and read first,
 * then name, author, images and the favourite flag, so the Parcel constructor and writeToParcel
 * must keep the same order.
 */
package com.nornetia.model.recipe;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Author;
import com.nornetia.model.BaseModel;
import com.nornetia.model.Image;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.model.nutrition.DietItemContent;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A recipe as listed.
 */
public class RecipePreview extends BaseModel implements GenericItem, DietItemContent {

    @SerializedName("name")
    public String name;

    @SerializedName("author")
    public Author author;

    @SerializedName("images")
    public ArrayList<Image> images;

    @SerializedName("is_favorite")
    public boolean isFavorite;

    public RecipePreview() {
    }

    /**
     * Reads the fields back in writeToParcel's order. images is allocated before readList fills
     * it, so it is never null afterwards.
     */
    public RecipePreview(Parcel in) {
        super(in);
        name = in.readString();
        author = in.readParcelable(Author.class.getClassLoader());
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
        // The favourite flag travels as a byte: 1 reads back true, any other value false.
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

    public static final Parcelable.Creator<RecipePreview> CREATOR = new Parcelable.Creator<RecipePreview>() {
        @Override
        public RecipePreview createFromParcel(Parcel in) {
            return new RecipePreview(in);
        }

        @Override
        public RecipePreview[] newArray(int size) {
            return new RecipePreview[size];
        }
    };
}
