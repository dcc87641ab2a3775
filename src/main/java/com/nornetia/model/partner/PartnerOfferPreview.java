/*
 * Model of a partner's offer as listed, adding a name, caption, discount text, link and images to
 * BaseModel. Gson fills it from JSON. Parcelling writes BaseModel's part first, then four strings
 * and the images list, and the parcel constructor reads them back in that order.
 */
package com.nornetia.model.partner;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.BaseModel;
import com.nornetia.model.Image;
import com.nornetia.model.generic.GenericItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An offer from a club's partner, as listed.
 */
public class PartnerOfferPreview extends BaseModel implements GenericItem {

    @SerializedName("name")
    public String name;

    @SerializedName("caption")
    public String caption;

    @SerializedName("discount")
    public String discount;

    @SerializedName("url")
    public String url;

    @SerializedName("images")
    public ArrayList<Image> images;

    public PartnerOfferPreview() {
    }

    public PartnerOfferPreview(Parcel in) {
        super(in);
        name = in.readString();
        caption = in.readString();
        discount = in.readString();
        url = in.readString();
        // images is replaced by a new list here, so it is never null after unparcelling.
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Four strings follow in a fixed order; since all are strings, a change of order would not
        // fail but would swap the fields.
        dest.writeString(name);
        dest.writeString(caption);
        dest.writeString(discount);
        dest.writeString(url);
        dest.writeList(images);
    }

    public static final Parcelable.Creator<PartnerOfferPreview> CREATOR = new Parcelable.Creator<PartnerOfferPreview>() {
        @Override
        public PartnerOfferPreview createFromParcel(Parcel in) {
            return new PartnerOfferPreview(in);
        }

        @Override
        public PartnerOfferPreview[] newArray(int size) {
            return new PartnerOfferPreview[size];
        }
    };
}
