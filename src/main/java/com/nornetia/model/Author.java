/*
 * Adds a picture list to BaseModel's id. The copy constructor copies each Image through
 * Image(Image). The parcel writes the list after the id, and the Parcel constructor reads it back
 * in the same order. Subclasses supply the name, the placeholder and clone.
 */
package com.nornetia.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Author of a content: a user (UserPreview) or a club (ClubPreview). The JSON "type" field picks
 * the subclass (see AuthorConverter). The pictures follow the id in the parcel.
 */
public abstract class Author extends BaseModel {

    @SerializedName("picture")
    public ArrayList<Image> picture;

    public Author() {
    }

    public Author(Author author) {
        super(author);
        // A null picture list stays null in the copy.
        if (author.picture != null) {
            picture = new ArrayList<>();
            for (Image image : author.picture) {
                picture.add(new Image(image));
            }
        }
    }

    public Author(Parcel in) {
        super(in);
        // The list is created before readList fills it, so it is never null after unparcelling,
        // even if it was null when written.
        picture = new ArrayList<>();
        in.readList(picture, Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(picture);
    }

    public abstract String getAuthorFullName();

    /**
     * Drawable shown while the thumbnail loads or when there is none.
     */
    public abstract int getThumbnailPlaceHolderResId();

    @Override
    public abstract Author clone();

    public ArrayList<Image> getPictures() {
        return picture;
    }

    /**
     * Url of the thumbnail, falling back to the small then medium picture; null when none.
     */
    public Object getThumbnailImageUrl() {
        return ImagesList.getUrl(picture, ImageLabel.THUMBNAIL, ImageLabel.SMALL, ImageLabel.MEDIUM, ImageLabel.LARGE);
    }
}
