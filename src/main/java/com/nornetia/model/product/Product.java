/*
 * Model of a full product, extending ProductPreview with a short description, tags and the
 * GenericItem contents it unlocks. It can be built from a preview through the copy constructor,
 * from JSON, or from a Parcel that first restores the preview's fields.
 */
package com.nornetia.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Tag;
import com.nornetia.model.generic.GenericItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A product with its presentation (HTML), tags and the contents it gives access to.
 */
public class Product extends ProductPreview {

    @SerializedName("short_description")
    public String preview;

    @SerializedName("tags")
    public ArrayList<Tag> tags;

    @SerializedName("items")
    public ArrayList<GenericItem> items;

    public Product() {
    }

    public Product(ProductPreview productPreview) {
        // Only the preview's fields are copied; preview, tags and items stay null until they are
        // set.
        super(productPreview);
    }

    /**
     * A new list, empty when there are no tags.
     */
    public ArrayList<com.nornetia.ui.widget.chip.Tag> getTags() {
        ArrayList<com.nornetia.ui.widget.chip.Tag> list = new ArrayList<>();
        if (tags != null) {
            // Adds the model tags to a list typed with the widget Tag, so each model Tag must be
            // usable as one; nothing is added when tags is null.
            list.addAll(tags);
        }
        return list;
    }

    public Product(Parcel in) {
        super(in);
        preview = in.readString();
        tags = new ArrayList<>();
        in.readList(tags, Tag.class.getClassLoader());
        items = new ArrayList<>();
        // Items may be of any GenericItem class, so this class's loader is used rather than the
        // loader of one element class.
        in.readList(items, getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(preview);
        dest.writeList(tags);
        dest.writeList(items);
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
