/*
 * Model of a note attached to a diary meal: an id plus a nested Note with HTML text, images and
 * author. DiaryNote parcels the Note as a nested Parcelable, so the Note's own CREATOR and field
 * order decide how that part is read back. In each class the constructor must read in the order
 * writeToParcel writes: id then note, and text, images, then author.
 */
package com.nornetia.model.nutrition;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Author;
import com.nornetia.model.Image;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A note left on a diary meal (by a coach...): its HTML text, images and author.
 */
public class DiaryNote implements Parcelable {

    @SerializedName("id")
    public long id;

    @SerializedName("note")
    public Note note;

    public DiaryNote() {
    }

    public DiaryNote(Parcel in) {
        id = in.readLong();
        // The Note class loader is passed so the nested parcelable's CREATOR can be found; a note
        // written as null reads back as null.
        note = in.readParcelable(Note.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(note, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DiaryNote> CREATOR = new Parcelable.Creator<DiaryNote>() {
        @Override
        public DiaryNote createFromParcel(Parcel in) {
            return new DiaryNote(in);
        }

        @Override
        public DiaryNote[] newArray(int size) {
            return new DiaryNote[size];
        }
    };

    /**
     * The note itself.
     */
    public static class Note implements Parcelable {

        /** HTML text. */
        @SerializedName("note")
        public String note;

        @SerializedName("images")
        public ArrayList<Image> images;

        @SerializedName("author")
        public Author author;

        public Note() {
        }

        public Note(Parcel in) {
            note = in.readString();
            // images is always a new list here, so it is non-null after unparcelling even if it
            // was null when written.
            images = new ArrayList<>();
            in.readList(images, Image.class.getClassLoader());
            // Read last because writeToParcel writes the author after the images list.
            author = in.readParcelable(Author.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(note);
            dest.writeList(images);
            dest.writeParcelable(author, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
            @Override
            public Note createFromParcel(Parcel in) {
                return new Note(in);
            }

            @Override
            public Note[] newArray(int size) {
                return new Note[size];
            }
        };
    }
}
