/*
 * Describes one subscription offer: its sku, prices, name, month count, discount and
 * active/default flags. Gson maps these from JSON. BaseModel's parcel data comes first, both when
 * writing and when reading, and this class's fields follow in a fixed order. The layout fields
 * cellWidth and cellHeight are never parcelled and come back as 0. isSelected is not written
 * either; it is rebuilt from isDefault.
 */
package com.nornetia.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class Subscription extends BaseModel {
    @SerializedName("url")
    public String url;

    @SerializedName("sku")
    public String sku;

    @SerializedName("old_sku_token")
    public String oldSkuToken;

    @SerializedName("price_per_month")
    public String pricePerMonth;

    @SerializedName("price")
    public String price;

    @SerializedName("name")
    public String name;

    @SerializedName("months_count")
    public int monthsCount;

    @SerializedName("ads")
    public String ads;

    @SerializedName("discount")
    public String discount;

    @SerializedName("is_active")
    public boolean isActive;

    @SerializedName("is_default")
    public boolean isDefault;

    /**
     * No serialized name is given, so Gson would match these by field name. They are left out of
     * the parcel.
     */
    public int cellWidth;
    public int cellHeight;
    public boolean isSelected;

    public Subscription() {
    }

    public Subscription(Parcel in) {
        // The superclass wrote its data first, so it must consume its part of the parcel before
        // these reads.
        super(in);

        this.url = in.readString();
        this.sku = in.readString();
        this.oldSkuToken = in.readString();
        this.pricePerMonth = in.readString();
        this.price = in.readString();
        this.name = in.readString();
        this.monthsCount = in.readInt();
        this.ads = in.readString();
        this.discount = in.readString();
        this.isActive = in.readByte() == 1;
        // A single byte sets both flags, so an offer that was default before parcelling arrives
        // selected. Whatever isSelected held before is lost.
        this.isSelected = this.isDefault = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(url);
        dest.writeString(sku);
        dest.writeString(oldSkuToken);
        dest.writeString(pricePerMonth);
        dest.writeString(price);
        dest.writeString(name);
        dest.writeInt(monthsCount);
        dest.writeString(ads);
        dest.writeString(discount);
        dest.writeByte((byte) (isActive ? 1 : 0));
        // This last byte restores both isDefault and isSelected on the reading side.
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Subscription> CREATOR = new Parcelable.Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
}
