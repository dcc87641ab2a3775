/*
 * Model of a program as listed, with a name, author, images, favourite flag, a source id and an
 * optional nested ProgramPreview for the user's own copy. getSourceId picks which catalogue id to
 * use. Parcelling writes BaseModel's part, then this class's own fields, and nests userProgram as
 * a Parcelable of the same class.
 */
package com.nornetia.model.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Author;
import com.nornetia.model.BaseModel;
import com.nornetia.model.Image;
import com.nornetia.model.generic.GenericItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A program as listed. A user's own copy of a catalogue program keeps the catalogue id as source id;
 * a catalogue program the user already follows carries that copy as userProgram.
 */
public class ProgramPreview extends BaseModel implements GenericItem {

    @SerializedName("name")
    public String name;

    @SerializedName("author")
    public Author author;

    @SerializedName("images")
    public ArrayList<Image> images;

    @SerializedName("is_favorite")
    public boolean isFavorite;

    @SerializedName("source_id")
    public long sourceId;

    @SerializedName("user_program")
    public ProgramPreview userProgram;

    public ProgramPreview() {
    }

    /**
     * The catalogue program id: the source id of a user copy, else the own id.
     */
    public long getSourceId() {
        // Any positive sourceId wins: sourceId 7 with id 42 returns 7, while sourceId 0 or a
        // negative one with id 42 returns 42.
        return sourceId > 0 ? sourceId : id;
    }

    public ProgramPreview(Parcel in) {
        super(in);
        name = in.readString();
        author = in.readParcelable(Author.class.getClassLoader());
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
        isFavorite = in.readByte() == 1;
        // sourceId is written even when it is 0, so the long slot is always present before
        // userProgram.
        sourceId = in.readLong();
        // userProgram is read through this class's own loader and may itself carry a userProgram;
        // a null one reads back as null.
        userProgram = in.readParcelable(ProgramPreview.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeParcelable(author, flags);
        dest.writeList(images);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeLong(sourceId);
        dest.writeParcelable(userProgram, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ProgramPreview> CREATOR = new Parcelable.Creator<ProgramPreview>() {
        @Override
        public ProgramPreview createFromParcel(Parcel in) {
            return new ProgramPreview(in);
        }

        @Override
        public ProgramPreview[] newArray(int size) {
            return new ProgramPreview[size];
        }
    };
}
