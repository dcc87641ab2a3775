/*
 * A named skill built on BaseModel; both the copy constructor and the parcel constructor let
 * BaseModel handle its own fields first, then add the name.
 */
package com.nornetia.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * A skill shown on a coach's profile.
 */
public class Skill extends BaseModel {

    @SerializedName("name")
    public String name;

    public Skill() {
    }

    public Skill(Skill skill) {
        // BaseModel's copy constructor copies the parent fields; name is an immutable String, so
        // sharing the reference keeps the copy independent.
        super(skill);
        this.name = skill.name;
    }

    public Skill(Parcel in) {
        // Parent fields must be read before name because writeToParcel writes them in that order.
        super(in);
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<Skill> CREATOR = new Parcelable.Creator<Skill>() {
        @Override
        public Skill createFromParcel(Parcel in) {
            return new Skill(in);
        }

        @Override
        public Skill[] newArray(int size) {
            return new Skill[size];
        }
    };
}
