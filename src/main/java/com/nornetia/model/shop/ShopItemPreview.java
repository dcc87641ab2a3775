/*
 * Holds one shop item as listed. Gson fills it from the keys shown, the copy constructor copies it
 * deeply, and it moves between components as a Parcelable. The BaseModel fields come first in both
 * the Parcel constructor and writeToParcel, followed by name, price, url and images in that order.
 */
package com.nornetia.model.shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.BaseModel;
import com.nornetia.model.Image;
import com.nornetia.model.generic.GenericItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A shop item as listed: name, price, images and the page where it is bought.
 */
public class ShopItemPreview extends BaseModel implements GenericItem {

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public String price;

    @SerializedName("url")
    public String url;

    @SerializedName("images")
    public ArrayList<Image> images;

    public ShopItemPreview() {
    }

    /**
     * Each image is copied with new Image, so the copy's list shares no Image objects with the
     * source; a null images list stays null.
     */
    public ShopItemPreview(ShopItemPreview item) {
        super(item);
        this.name = item.name;
        this.price = item.price;
        this.url = item.url;
        if (item.images != null) {
            this.images = new ArrayList<>();
            for (Image image : item.images) {
                this.images.add(new Image(image));
            }
        }
    }

    public ShopItemPreview(Parcel in) {
        super(in);
        name = in.readString();
        price = in.readString();
        url = in.readString();
        // Allocated before readList, so images is never null after unparceling, even when the
        // source list was null.
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(url);
        dest.writeList(images);
    }

    public static final Parcelable.Creator<ShopItemPreview> CREATOR = new Parcelable.Creator<ShopItemPreview>() {
        @Override
        public ShopItemPreview createFromParcel(Parcel in) {
            return new ShopItemPreview(in);
        }

        @Override
        public ShopItemPreview[] newArray(int size) {
            return new ShopItemPreview[size];
        }
    };
}
