/*
 * Describes the purchase state of one item: its price, sku, whether it is already bought, an ads
 * value and an optional url with its title. Gson maps it from JSON. It can be copied field by
 * field or passed as a Parcel whose read order mirrors the write order.
 */
package com.nornetia.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nornetia.model.Author;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Purchase implements Parcelable, Serializable {
    @SerializedName("price")
    public String price;

    @SerializedName("is_purchased")
    public boolean isPurchased;

    @SerializedName("sku")
    public String sku;

    @SerializedName("ads")
    public String ads;

    @SerializedName("url_title")
    public String urlTitle;

    @SerializedName("url")
    public String url;

    public Purchase() {
    }

    /**
     * The author argument is ignored. The result is true only when url is null or empty, so any
     * non-empty url makes it false.
     */
    public boolean isInAppContent(Author author) {
        return TextUtils.isEmpty(url);
    }

    /**
     * Every field is a String or a boolean, so this copy shares no mutable state with model.
     */
    public Purchase(Purchase model) {
        this.price = model.price;
        this.isPurchased = model.isPurchased;
        this.sku = model.sku;
        this.ads = model.ads;
        this.urlTitle = model.urlTitle;
        this.url = model.url;
    }

    public Purchase(Parcel in) {
        price = in.readString();
        // The boolean travels as one byte, written as 1 or 0 at the matching writeByte. Any value
        // other than 1 reads back as false.
        isPurchased = in.readByte() == 1;
        sku = in.readString();
        ads = in.readString();
        urlTitle = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeByte((byte) (isPurchased ? 1 : 0));
        dest.writeString(sku);
        dest.writeString(ads);
        dest.writeString(urlTitle);
        dest.writeString(url);
    }

    public static final Creator<Purchase> CREATOR = new Creator<Purchase>() {
        @Override
        public Purchase createFromParcel(Parcel in) {
            return new Purchase(in);
        }

        @Override
        public Purchase[] newArray(int size) {
            return new Purchase[size];
        }
    };
}
