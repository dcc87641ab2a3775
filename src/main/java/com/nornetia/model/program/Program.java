/*
 * Model of a full program, extending ProgramPreview with a description, a content state and a
 * calendar of day contents. Parcelling adds these after the preview's fields: the state as an int
 * code with -1 for none, then a presence byte and the calendar's item list.
 */
package com.nornetia.model.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.ContentState;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A full program: its description, the user's progress and its calendar.
 */
public class Program extends ProgramPreview {

    @SerializedName("description")
    public String description;

    @SerializedName("state")
    public ContentState state;

    @SerializedName("calendar")
    public ProgramCalendarsList calendar;

    public Program() {
    }

    /**
     * The calendar's total is its item count after a parcel round trip.
     */
    public Program(Parcel in) {
        super(in);
        description = in.readString();
        int state = in.readInt();
        // Only non-negative codes go through ContentState.fromInteger, so the -1 written for a
        // null state reads back as null.
        this.state = state >= 0 ? ContentState.fromInteger(state) : null;
        if (in.readByte() == 1) {
            ArrayList<ProgramDayContent> items = new ArrayList<>();
            in.readList(items, ProgramDayContent.class.getClassLoader());
            calendar = new ProgramCalendarsList();
            calendar.items = items;
            // Example: a calendar parcelled with 5 items comes back with total 5, even if the
            // server had reported a larger total.
            calendar.total = items.size();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(description);
        dest.writeInt(state != null ? state.getValue() : -1);
        // The presence byte lets a null calendar come back null; when it is 0 the reader skips the
        // list.
        dest.writeByte((byte) (calendar != null ? 1 : 0));
        if (calendar != null) {
            dest.writeList(calendar.items);
        }
    }

    public static final Parcelable.Creator<Program> CREATOR = new Parcelable.Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel in) {
            return new Program(in);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };
}
