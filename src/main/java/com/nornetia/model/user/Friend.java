/*
 * Extends UserPreview with a contact's photo uri, emails and phone numbers, and appends them to
 * the parent's parcel layout so Friend objects survive being passed through a Parcel.
 */
package com.nornetia.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A phone contact that can be invited: its names, photo uri, emails and phone numbers.
 */
public class Friend extends UserPreview {

    public String image;

    public ArrayList<String> emails;

    public ArrayList<String> phones;

    public Friend() {
    }

    /**
     * The contact's photo when it has one.
     */
    @Override
    public Object getThumbnailImageUrl() {
        // An empty or null image falls back to the parent's thumbnail.
        return !TextUtils.isEmpty(image) ? image : super.getThumbnailImageUrl();
    }

    public Friend(Parcel in) {
        // Reads in the same order writeToParcel writes: parent fields first, then image, emails
        // and phones; changing one side alone corrupts every field read after the change.
        super(in);
        image = in.readString();
        emails = in.createStringArrayList();
        phones = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(image);
        dest.writeStringList(emails);
        dest.writeStringList(phones);
    }

    public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            return new Friend(in);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
}
