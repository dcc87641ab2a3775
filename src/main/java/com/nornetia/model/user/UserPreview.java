/*
 * Extends a compact user with profile counters, flags, permissions, skills and body data read from
 * JSON, and adds copying, equality and Parcel support on top of the parent's. The copy constructor
 * backs clone and copies the skill list item by item, while equals builds on the parent's check by
 * adding the follow flag, the two texts and the skill ids. writeToParcel and the Parcel
 * constructor must stay in step: the parent part comes first, then this class's fields in one
 * fixed order. toUserChat turns the user into a chat SDK user built from the id, name, gender and
 * thumbnail.
 */
package com.nornetia.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nornetia.model.Author;
import com.nornetia.model.Permission;
import com.nornetia.util.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPreview extends UserCompact {

    @Expose
    @SerializedName("acceptance")
    public boolean acceptance;

    @SerializedName("has_cometchat_account")
    public boolean hasCometchatAccount;

    @SerializedName("chat_enabled")
    public boolean chatEnabled;

    @SerializedName("workouts_count")
    public int nbWorkouts;

    @SerializedName("followers_count")
    public int nbFollowers;

    @SerializedName("followings_count")
    public int nbFollowings;

    @SerializedName("email")
    public String email;

    @SerializedName("can_contact")
    public boolean canContact;

    @SerializedName("force_premium")
    public boolean forcePremium;

    @SerializedName("appointment_url")
    public String appointmentUrl;

    @Expose
    @SerializedName("about")
    public String about;

    @SerializedName("description")
    public String description;

    @SerializedName("badges_count")
    public int nbBadges;

    @SerializedName("teams_count")
    public int nbTeams;

    @SerializedName("feeds_count")
    public int nbFeeds;

    @SerializedName("points")
    public int nbPoints;

    @SerializedName("is_following")
    public boolean following;

    @SerializedName("is_public_coach")
    public boolean isPublicCoach;

    @SerializedName("sso_oneconciergerie_enabled")
    public boolean ssoOneConciergerieEnabled;

    @SerializedName("is_blocked")
    public boolean blocked;

    @SerializedName("training_permission")
    public Permission trainingPermission;

    @SerializedName("nutrition_permission")
    public Permission dietPermission;

    @Expose
    @SerializedName("skills")
    public ArrayList<Skill> skills;

    @SerializedName("coach_attachment_state")
    public CoachMembership coachAttachmentState;

    @SerializedName("weight")
    public String weight;

    @SerializedName("height")
    public String height;

    @SerializedName("age")
    public String age;

    @SerializedName("rank")
    public String rank;

    @SerializedName("country_flag")
    public String countryFlag;

    public static final String TYPE = "user_simplified";

    /**
     * Builds a chat user whose uid is the numeric id in decimal, so id 42 gives uid "42", and
     * whose name is the author full name. A JSONException while building the gender metadata is
     * swallowed, which leaves the chat user without metadata. The avatar is the thumbnail URL cast
     * to String.
     */
    public com.cometchat.pro.models.User toUserChat() {
        com.cometchat.pro.models.User userChat = new com.cometchat.pro.models.User();
        userChat.setUid(Long.toString(id));
        userChat.setName(getAuthorFullName());
        try {
            JSONObject metadata = new JSONObject();
            metadata.put("gender", gender.getDefaultStringValue());
            userChat.setMetadata(metadata);
        } catch (JSONException e) {
        }
        userChat.setAvatar((String) this.getThumbnailImageUrl());
        return userChat;
    }

    /**
     * Chat counts as on only when chat is enabled and a chat account exists; either flag being
     * false gives false.
     */
    public boolean isChatEnabled() {
        return chatEnabled && hasCometchatAccount;
    }

    /**
     * True for any non-null, non-empty email; the format is not checked, so "abc" passes.
     */
    public boolean isValidEmail() {
        return !TextUtils.isEmpty(email);
    }

    public UserPreview() {
    }

    public UserPreview(UserSignup userSignup) {
        super(userSignup);
    }

    public UserPreview(long id, String authorName) {
        super(id, authorName);
    }

    /**
     * Leaves the author name null, so only the id is known.
     */
    public UserPreview(long id) {
        super(id, null);
    }

    public UserPreview(UserCompact userCompact) {
        super(userCompact);
    }

    /**
     * Copies every field of the other preview. Skills are rebuilt through the Skill copy
     * constructor, so the two objects do not share Skill instances. The permissions and the coach
     * state are assigned by reference, and a null skill list stays null.
     */
    public UserPreview(UserPreview userPreview) {
        super(userPreview);

        hasCometchatAccount = userPreview.hasCometchatAccount;
        chatEnabled = userPreview.chatEnabled;
        nbWorkouts = userPreview.nbWorkouts;
        nbFollowers = userPreview.nbFollowers;
        nbFollowings = userPreview.nbFollowings;
        email = userPreview.email;
        canContact = userPreview.canContact;
        forcePremium = userPreview.forcePremium;
        appointmentUrl = userPreview.appointmentUrl;
        about = userPreview.about;
        description = userPreview.description;
        nbBadges = userPreview.nbBadges;
        nbTeams = userPreview.nbTeams;
        nbFeeds = userPreview.nbFeeds;
        nbPoints = userPreview.nbPoints;
        following = userPreview.following;
        isPublicCoach = userPreview.isPublicCoach;
        ssoOneConciergerieEnabled = userPreview.ssoOneConciergerieEnabled;
        blocked = userPreview.blocked;
        trainingPermission = userPreview.trainingPermission;
        dietPermission = userPreview.dietPermission;
        if (userPreview.skills != null) {
            skills = new ArrayList<>();
            for (Skill skill : userPreview.skills) {
                skills.add(new Skill(skill));
            }
        }
        acceptance = userPreview.acceptance;
        coachAttachmentState = userPreview.coachAttachmentState;
        age = userPreview.age;
        rank = userPreview.rank;
        weight = userPreview.weight;
        height = userPreview.height;
        countryFlag = userPreview.countryFlag;
    }

    /**
     * coachMembership may be null, which is what the shorter overload passes.
     */
    public UserPreview(long id, String pictureUrl, String firstName, String lastName, Gender gender, UserAccountTypeClub userAccountTypeClub, CoachMembership coachMembership) {
        super(id, pictureUrl, firstName, lastName, gender, userAccountTypeClub);
        this.id = id;
        this.coachAttachmentState = coachMembership;
    }

    public UserPreview(long id, String pictureUrl, String firstName, String lastName, Gender gender, UserAccountTypeClub userAccountTypeClub) {
        this(id, pictureUrl, firstName, lastName, gender, userAccountTypeClub, null);
    }

    @Override
    public UserPreview getData() {
        return this;
    }

    /**
     * Goes through the copy constructor, so the clone has its own skill list.
     */
    @Override
    public Author clone() {
        return new UserPreview(this);
    }

    /**
     * Equal only when the other object is a UserPreview, the parent's equals passes, and the
     * follow flag, about and description all match. Counters, flags, permissions and body data are
     * not compared.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof UserPreview)) {
            return false;
        }
        UserPreview userPreview = (UserPreview) object;
        if (!super.equals(object)) {
            return false;
        }
        if (following != userPreview.following) {
            return false;
        }
        if (!StringUtils.equals(about, userPreview.about)) {
            return false;
        }
        if (!StringUtils.equals(description, userPreview.description)) {
            return false;
        }

        // A null skill list on either side is treated as empty by assigning an empty list to that
        // object's field, so equals changes both objects when they had no list.
        if (skills == null) {
            skills = new ArrayList<>();
        }
        if (userPreview.skills == null) {
            userPreview.skills = new ArrayList<>();
        }

        // Both users have as many skills, and every skill of this user has a skill with the same
        // id in the other user
        boolean differs = skills.size() != userPreview.skills.size();
        // Only this list is searched for in the other one. With equal sizes, ids [1, 1] against
        // [1, 2] compare equal, while [1, 2] against [1, 1] does not, because 2 is never found.
        for (Skill skill : skills) {
            boolean found = false;
            for (Skill otherSkill : userPreview.skills) {
                if (skill.id == otherSkill.id) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                differs = true;
                break;
            }
        }

        return !differs;
    }

    // Parcelling part

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, so the Parcel constructor must call super(in) before it
        // reads anything below.
        super.writeToParcel(dest, flags);

        // Each boolean takes one byte, 1 for true and 0 for false. The reader tests some of them
        // with == 1 and others with != 0, and the two tests agree on these two values.
        dest.writeByte((byte) (hasCometchatAccount?0x01:0x00));
        dest.writeByte((byte) (chatEnabled?0x01:0x00));
        dest.writeByte((byte) (acceptance?0x01:0x00));
        dest.writeInt(nbWorkouts);
        dest.writeInt(nbFollowers);
        dest.writeInt(nbFollowings);
        dest.writeString(email);
        dest.writeByte((byte) (canContact?0x01:0x00));
        dest.writeByte((byte) (forcePremium?0x01:0x00));
        dest.writeString(appointmentUrl);
        dest.writeString(about);
        dest.writeString(description);
        dest.writeInt(nbBadges);
        dest.writeInt(nbTeams);
        dest.writeInt(nbFeeds);
        dest.writeInt(nbPoints);
        dest.writeByte((byte) (following?0x01:0x00));
        dest.writeByte((byte) (isPublicCoach?0x01:0x00));
        dest.writeByte((byte) (ssoOneConciergerieEnabled?0x01:0x00));
        dest.writeByte((byte) (blocked?0x01:0x00));
        // A nullable permission is written as a presence byte, followed by its int value only when
        // it is present, so the reader must check the flag before it reads a value.
        if (trainingPermission != null) {
            dest.writeByte((byte) 0x01);
            dest.writeInt(trainingPermission.getValue());
        } else {
            dest.writeByte((byte) 0x00);
        }
        if (dietPermission != null) {
            dest.writeByte((byte) 0x01);
            dest.writeInt(dietPermission.getValue());
        } else {
            dest.writeByte((byte) 0x00);
        }
        dest.writeList(skills);
        // Unlike the permissions, the presence flag for the coach state is an int, and the reader
        // matches it with readInt. Changing only one side would misalign every field after it.
        if (coachAttachmentState != null) {
            dest.writeInt(0x01);
            dest.writeInt(coachAttachmentState.getValue());
        } else {
            dest.writeInt(0x00);
        }
        dest.writeString(weight);
        dest.writeString(height);
        dest.writeString(age);
        dest.writeString(rank);
        dest.writeString(countryFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a UserPreview, including its parent part, from a Parcel.
     */
    public static final Parcelable.Creator<UserPreview> CREATOR = new Parcelable.Creator<UserPreview>() {
        @Override
        public UserPreview createFromParcel(Parcel in) {
            return new UserPreview(in);
        }

        @Override
        public UserPreview[] newArray(int size) {
            return new UserPreview[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes. The permissions and the coach state
     * stay null when their flag is absent; otherwise their values are mapped back through
     * fromInteger.
     */
    public UserPreview(Parcel in) {
        super(in);

        hasCometchatAccount = in.readByte() == 0x01;
        chatEnabled = in.readByte() == 0x01;
        acceptance = in.readByte() == 0x01;
        nbWorkouts = in.readInt();
        nbFollowers = in.readInt();
        nbFollowings = in.readInt();
        email = in.readString();
        canContact = in.readByte() == 0x01;
        forcePremium = in.readByte() == 0x01;
        appointmentUrl = in.readString();
        about = in.readString();
        description = in.readString();
        nbBadges = in.readInt();
        nbTeams = in.readInt();
        nbFeeds = in.readInt();
        nbPoints = in.readInt();
        following = in.readByte() != 0;
        isPublicCoach = in.readByte() != 0;
        ssoOneConciergerieEnabled = in.readByte() != 0;
        blocked = in.readByte() != 0;
        if (in.readByte() == 0x01) {
            trainingPermission = Permission.fromInteger(in.readInt());
        }
        if (in.readByte() == 0x01) {
            dietPermission = Permission.fromInteger(in.readInt());
        }
        // skills is always non-null after reading, since a fresh list is created before readList
        // fills it.
        skills = new ArrayList<>();
        in.readList(skills, Skill.class.getClassLoader());
        if (in.readInt() == 0x01) {
            coachAttachmentState = CoachMembership.fromInteger(in.readInt());
        }
        weight = in.readString();
        height = in.readString();
        age = in.readString();
        rank = in.readString();
        countryFlag = in.readString();
    }
}
