/*
 * Models one part of a training and controls how parts are read from JSON. Adapter, registered
 * through @JsonAdapter, looks at each object's "type" and builds a TrainingPartWod for WOD parts
 * and a plain TrainingPart otherwise. The same split holds elsewhere: copy picks the matching copy
 * constructor, and equals requires the exact same class, so a TrainingPart never equals a
 * TrainingPartWod with the same fields.
 */
package com.nornetia.model.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * One part of a training (warm-up, WOD, bodybuilding...). A part whose "type" is "wod" reads as a
 * TrainingPartWod (see Adapter).
 */
@JsonAdapter(TrainingPart.Adapter.class)
public class TrainingPart implements Parcelable, Serializable {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public TrainingPartType type;

    public TrainingPart() {
    }

    public TrainingPart(TrainingPart part) {
        this.id = part.id;
        this.name = part.name;
        this.type = part.type;
    }

    /**
     * A copy of the right class.
     */
    public static TrainingPart copy(TrainingPart part) {
        // For example, a TrainingPartWod with two variations is rebuilt as a TrainingPartWod
        // holding its own variation copies, while any other part gets only id, name and type
        // copied.
        return part instanceof TrainingPartWod ? new TrainingPartWod((TrainingPartWod) part) : new TrainingPart(part);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing getClass rather than using instanceof keeps equals symmetric between
        // TrainingPart and its subclass.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        TrainingPart other = (TrainingPart) obj;
        return id == other.id && type == other.type && StringUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Uses only the low 32 bits of id; equal parts always share id, so this stays consistent
        // with equals.
        return (int) id;
    }

    public TrainingPart(Parcel in) {
        id = in.readLong();
        name = in.readString();
        type = TrainingPartType.fromValue(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // A null type is written as a null string, and fromValue maps it back to null on reading.
        dest.writeString(type != null ? type.getValue() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TrainingPart> CREATOR = new Parcelable.Creator<TrainingPart>() {
        @Override
        public TrainingPart createFromParcel(Parcel in) {
            return new TrainingPart(in);
        }

        @Override
        public TrainingPart[] newArray(int size) {
            return new TrainingPart[size];
        }
    };

    /**
     * Picks the part class from the JSON "type"; everything else is read and written as Gson would
     * (with the app's converters).
     */
    public static class Adapter implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() != TrainingPart.class) {
                return null;
            }
            // The delegate adapter skips this factory, so reading a base TrainingPart does not
            // call back into this adapter.
            final TypeAdapter<TrainingPart> base = gson.getDelegateAdapter(this, TypeToken.get(TrainingPart.class));
            final TypeAdapter<TrainingPartWod> wod = gson.getAdapter(TrainingPartWod.class);
            final TypeAdapter<TrainingPartType> typeAdapter = gson.getAdapter(TrainingPartType.class);
            return (TypeAdapter<T>) new TypeAdapter<TrainingPart>() {
                @Override
                public void write(JsonWriter out, TrainingPart value) throws IOException {
                    if (value instanceof TrainingPartWod) {
                        wod.write(out, (TrainingPartWod) value);
                    } else {
                        base.write(out, value);
                    }
                }

                @Override
                public TrainingPart read(JsonReader in) throws IOException {
                    // The whole value is parsed into a tree first, so its "type" can be inspected
                    // before choosing which adapter reads it.
                    JsonElement json = JsonParser.parseReader(in);
                    if (json.isJsonNull()) {
                        return null;
                    }
                    JsonElement type = json.isJsonObject() ? json.getAsJsonObject().get("type") : null;
                    // The type goes through Gson's TrainingPartType adapter, so the same
                    // @SerializedName strings apply. For example, "type": "wod" picks the WOD
                    // adapter, while "skill", an unknown string or a missing key falls back to the
                    // base adapter.
                    boolean isWod = type != null && typeAdapter.fromJsonTree(type) == TrainingPartType.WOD;
                    return isWod ? wod.fromJsonTree(json) : base.fromJsonTree(json);
                }
            };
        }
    }
}
