/*
 * Models an exercise that is parsed from JSON, offered as a suggestion in mention-enabled text,
 * and passed between Android components as a Parcelable. Every display text (suggestion, mention,
 * full name) comes from the raw mention string, which getFullName parses with a regex, while getId
 * turns the numeric id held by BaseModel into a string. The Parcel constructor and writeToParcel
 * must handle fields in the same order, each after the BaseModel part. The copy constructor gives
 * the copy its own lists: equipment entries are shared, and tag entries are duplicated through
 * ExerciseTag's copy constructor.
 */
package com.nornetia.model.exercise;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nornetia.model.BaseModel;
import com.nornetia.ui.widget.chip.Tag;
import com.nornetia.ui.widget.mention.CustomMentionable;
import com.google.gson.annotations.SerializedName;
import com.linkedin.android.spyglass.mentions.Mentionable;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExerciseAutoComplete extends BaseModel implements CustomMentionable {

    @SerializedName("name")
    public String name;

    @SerializedName("mention")
    private String mention;

    @SerializedName("image")
    public String image;

    /**
     * Starts at -1 for every instance built here unless assigned later; it travels through the
     * parcel along with the other fields.
     */
    public long uniqueId = -1;

    @SerializedName("video")
    public String video;

    @SerializedName("equipments_v2")
    public ArrayList<Equipment> equipmentsv2;

    @SerializedName("tags_v2")
    public ArrayList<ExerciseTag> tagsv2;

    @SerializedName("tags")
    public ArrayList<ExerciseTag> tags;

    private boolean isSelected;

    public long selectedDateTime;

    @SerializedName("is_premium")
    public boolean isPremium;

    @SerializedName("need_subscription")
    public boolean needSubscription;

    @SerializedName("subscriptions_info")
    public String subscriptionsInfo;

    /**
     * Builds a fresh list from tagsv2 only, so callers can change it without touching this model;
     * a null tagsv2 gives an empty list, never null.
     */
    public ArrayList<Tag> getTags() {
        ArrayList<Tag> tagList = new ArrayList<>();

        if (tagsv2 != null) {
            tagList.addAll(tagsv2);
        }

        return tagList;
    }

    ExerciseAutoComplete() {
    }

    /**
     * Sets only id and mention; the name shown to users is still parsed out of mention by
     * getFullName, so the name field can stay null.
     */
    ExerciseAutoComplete(long id, String mention) {
        this.id = id;
        this.mention = mention;
    }

    /**
     * Each list is allocated before it is read, so after unparcelling equipmentsv2, tagsv2 and
     * tags are non-null even where the other constructors leave them null.
     */
    public ExerciseAutoComplete(Parcel parcel) {
        super(parcel);
        name = parcel.readString();
        mention = parcel.readString();
        image = parcel.readString();
        uniqueId = parcel.readLong();
        video = parcel.readString();
        equipmentsv2 = new ArrayList<Equipment>();
        parcel.readList(equipmentsv2, Equipment.class.getClassLoader());
        tagsv2 = new ArrayList<ExerciseTag>();
        parcel.readList(tagsv2, ExerciseTag.class.getClassLoader());
        tags = new ArrayList<ExerciseTag>();
        parcel.readList(tags, ExerciseTag.class.getClassLoader());

        // Booleans travel as single bytes, where 1 means true and any other value false, matching
        // the 1/0 written in writeToParcel.
        isSelected = parcel.readByte() == 1;
        selectedDateTime = parcel.readLong();
        isPremium = parcel.readByte() == 1;
        needSubscription = parcel.readByte() == 1;
        subscriptionsInfo = parcel.readString();
    }

    /**
     * Null lists in the source stay null here; non-null tag lists are copied element by element,
     * so changing a tag on the copy does not affect the source.
     */
    ExerciseAutoComplete(ExerciseAutoComplete other) {
        super(other);

        isPremium = other.isPremium;
        needSubscription = other.needSubscription;
        subscriptionsInfo = other.subscriptionsInfo;
        isSelected = other.isSelected;
        selectedDateTime = other.selectedDateTime;
        name = other.name;
        mention = other.mention;
        image = other.image;
        video = other.video;

        if (other.equipmentsv2 != null) {
            equipmentsv2 = new ArrayList<>();
            equipmentsv2.addAll(other.equipmentsv2);
        }

        if (other.tagsv2 != null) {
            tagsv2 = new ArrayList<>();
            for (ExerciseTag tag : other.tagsv2) {
                tagsv2.add(new ExerciseTag(tag));
            }
        }

        if (other.tags != null) {
            tags = new ArrayList<>();
            for (ExerciseTag tag : other.tags) {
                tags.add(new ExerciseTag(tag));
            }
        }
    }

    /**
     * True only for a non-null, non-empty video string.
     */
    public boolean canPlayVideo() {
        return !TextUtils.isEmpty(video);
    }

    @Override
    public String getMention() {
        return mention;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    /**
     * The numeric id as a decimal string, e.g. 42 becomes "42".
     */
    @Override
    public String getId() {
        return Long.toString(id);
    }

    @Override
    public String getOriginalFullName() {
        return name;
    }

    /**
     * The mode is ignored, so every display mode gets the "#"-prefixed name.
     */
    @Override
    public String getTextForDisplayMode(Mentionable.MentionDisplayMode mode) {
        return getFullName(true);
    }

    @Override
    public String getTextForDisplayModeInCustomFormat(boolean includeDelimiterPrefix) {
        return getFullName(includeDelimiterPrefix);
    }

    @Override
    public Mentionable.MentionDeleteStyle getDeleteStyle() {
        return Mentionable.MentionDeleteStyle.FULL_DELETE;
    }

    /**
     * Hashes the displayed text, so two exercises whose mentions carry the same name get the same
     * suggestible id.
     */
    @Override
    public int getSuggestibleId() {
        return getFullName(true).hashCode();
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return getFullName(true);
    }

    @Override
    public String getFullName(boolean includePrefix) {
        // Mention format: <@E{id}|{name}>
        Pattern p = Pattern.compile("<@(E)(\\d+)\\|(.+?)>");
        Matcher m = p.matcher(mention);

        if (m.find()) {
            return (includePrefix ? "#" : "") + m.group(3);
        }

        return "";
    }

    public boolean isPremium() {
        return isPremium;
    }

    @Override
    public boolean isClosable() {
        return true;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them, so any added field
     * must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(mention);
        dest.writeString(image);
        dest.writeLong(uniqueId);
        dest.writeString(video);
        dest.writeList(equipmentsv2);
        dest.writeList(tagsv2);
        dest.writeList(tags);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeLong(selectedDateTime);
        dest.writeByte((byte) (isPremium ? 1 : 0));
        dest.writeByte((byte) (needSubscription ? 1 : 0));
        dest.writeString(subscriptionsInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExerciseAutoComplete> CREATOR = new Parcelable.Creator<ExerciseAutoComplete>() {

        @Override
        public ExerciseAutoComplete createFromParcel(Parcel source) {
            return new ExerciseAutoComplete(source);
        }

        @Override
        public ExerciseAutoComplete[] newArray(int size) {
            return new ExerciseAutoComplete[size];
        }
    };
}
