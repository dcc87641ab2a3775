/*
 * Describes a link to an external service: its kind, texts, logos, images, URL and whether it is
 * connected, read from JSON and sent through a Parcel after the BaseModel fields. The three
 * boolean helpers let callers test the kind without comparing constants, and they return false
 * when the kind is missing.
 */
package com.nornetia.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.BaseModel;
import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemConnector extends BaseModel implements GenericItem {
    public static final String TYPE = "connector";

    @SerializedName("type")
    public ConnectorType type;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("logos")
    public ArrayList<Image> logos;

    @SerializedName("images")
    public ArrayList<Image> images;

    @SerializedName("url")
    public String url;

    @SerializedName("is_external_link")
    public boolean isExternalLink;

    @SerializedName("connected")
    public boolean connected;

    /**
     * False when type is null or any kind other than EBIODY.
     */
    public boolean ebiody() {
        return type != null && type == ConnectorType.EBIODY;
    }

    public boolean gfit() {
        return type != null && type == ConnectorType.GFIT;
    }

    public boolean scaleChipSea() {
        return type != null && type == ConnectorType.SCALE_CHIPSEA;
    }

    public ItemConnector() {

    }

    /**
     * The BaseModel fields come first, as writeToParcel writes them before the rest.
     */
    public ItemConnector(Parcel parcel) {
        super(parcel);
        // A marker byte precedes the type; only when it is 1 is the ordinal byte read and mapped
        // back, e.g. bytes 1 then 1 give GFIT and a lone 0 leaves type null.
        if (parcel.readByte() == 1) {
            type = ConnectorType.fromInteger(parcel.readByte());
        }

        name = parcel.readString();
        description = parcel.readString();

        // Both lists are allocated before reading, so they are non-null after unparcelling.
        logos = new ArrayList<Image>();
        parcel.readList(logos, Image.class.getClassLoader());
        images = new ArrayList<Image>();
        parcel.readList(images, Image.class.getClassLoader());

        url = parcel.readString();
        isExternalLink = parcel.readByte() == 1;
        connected = parcel.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        if (type != null) {
            out.writeByte((byte) 1);
            // The ordinal fits in one byte because there are three constants, with ordinals 0 to
            // 2.
            out.writeByte((byte) type.ordinal());
        } else {
            out.writeByte((byte) 0);
        }

        out.writeString(name);
        out.writeString(description);
        out.writeList(logos);
        out.writeList(images);
        out.writeString(url);
        out.writeByte((byte) (isExternalLink ? 1 : 0));
        out.writeByte((byte) (connected ? 1 : 0));
    }

    public static final Parcelable.Creator<ItemConnector> CREATOR = new Parcelable.Creator<ItemConnector>() {

        @Override
        public ItemConnector createFromParcel(Parcel in) {
            return new ItemConnector(in);
        }

        @Override
        public ItemConnector[] newArray(int size) {
            return new ItemConnector[size];
        }
    };
}
