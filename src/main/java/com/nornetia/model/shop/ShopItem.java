/*
 * Extends a shop item preview with category, validity, description and author. These are mapped
 * from JSON, deep-copied through the copy constructor, and parcelled after the preview's own
 * fields.
 */
package com.nornetia.model.shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Author;
import com.google.gson.annotations.SerializedName;

public class ShopItem extends ShopItemPreview {
    /**
     * Type tag for this model, separate from the one the preview declares.
     */
    public static final String TYPE = "shop_item";

    @SerializedName("category")
    public String category;

    @SerializedName("validity")
    public String validity;

    @SerializedName("description")
    public String description;

    @SerializedName("author")
    public Author author;

    public ShopItem() {
    }

    /**
     * The author is cloned, so edits to the copy's author do not reach the source. A null author
     * stays null.
     */
    public ShopItem(ShopItem shopItem) {
        super(shopItem);
        this.category = shopItem.category;
        this.validity = shopItem.validity;
        this.description = shopItem.description;
        if (shopItem.author != null) {
            this.author = shopItem.author.clone();
        }
    }

    public ShopItem(Parcel in) {
        // The preview reads its fields first, matching the super.writeToParcel call that runs
        // before these writes.
        super(in);

        this.category = in.readString();
        this.validity = in.readString();
        this.description = in.readString();
        // Must stay last, matching writeParcelable(author) at the end of writeToParcel.
        this.author = in.readParcelable(Author.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(category);
        dest.writeString(validity);
        dest.writeString(description);
        dest.writeParcelable(author, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ShopItem> CREATOR = new Parcelable.Creator<ShopItem>() {
        @Override
        public ShopItem createFromParcel(Parcel in) {
            return new ShopItem(in);
        }

        @Override
        public ShopItem[] newArray(int size) {
            return new ShopItem[size];
        }
    };
}
