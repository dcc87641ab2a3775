/*
 * Holds a call-to-action item from JSON: a title, images, a link target and an optional action,
 * flattened into a Parcel for passing between components.
 */
package com.nornetia.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.ActionType;
import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemCallToAction implements Parcelable, Serializable, GenericItem {
    /**
     * The type string this item class is used for.
     */
    public static final String TYPE = "action";

    @SerializedName("type")
    public String type;

    @SerializedName("title")
    public String title;

    @SerializedName("images")
    public ArrayList<Image> images;

    @SerializedName("url")
    public String url;

    @SerializedName("is_external_link")
    public boolean isExternalLink;

    @SerializedName("action")
    public ActionType action;

    public ItemCallToAction() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; images is allocated first, so it is
     * non-null after unparcelling.
     */
    public ItemCallToAction(Parcel parcel) {
        type = parcel.readString();
        title = parcel.readString();

        images = new ArrayList<Image>();
        parcel.readList(images, Image.class.getClassLoader());
        url = parcel.readString();

        isExternalLink = parcel.readByte() == 1;

        // A marker byte says whether an action follows; only when it is 1 is the action's ordinal
        // read, so a null action stays null.
        if (parcel.readByte() == 1) {
            action = ActionType.fromInteger(parcel.readInt());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type);
        out.writeString(title);
        out.writeList(images);
        out.writeString(url);
        out.writeByte((byte) (isExternalLink ? 1 : 0));
        // A 1 followed by the ordinal or a lone 0 keeps a null action from being written as an
        // ordinal, e.g. an action with ordinal 3 becomes the bytes for 1 and then the int 3.
        if (action != null) {
            out.writeByte((byte) 1);
            out.writeInt(action.ordinal());
        } else {
            out.writeByte((byte) 0);
        }
    }

    public static final Creator<ItemCallToAction> CREATOR = new Creator<ItemCallToAction>() {

        @Override
        public ItemCallToAction createFromParcel(Parcel in) {
            return new ItemCallToAction(in);
        }

        @Override
        public ItemCallToAction[] newArray(int size) {
            return new ItemCallToAction[size];
        }
    };
}
