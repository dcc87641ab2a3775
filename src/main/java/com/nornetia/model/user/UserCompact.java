/*
 * Minimal user identity on top of Author: names, gender, account type and club role, with
 * constructors from a signup, an id and name, a copy, explicit fields or a parcel. The parcel
 * layout writes Author's fields, then the names and enum ordinals, and subclasses can reuse
 * writeCompactToParcel so their parcels read back as a plain UserCompact. Equality looks at id,
 * names and gender, while the hash uses only the id.
 */
package com.nornetia.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nornetia.model.Author;
import com.nornetia.model.Image;
import com.nornetia.model.ImageLabel;
import com.nornetia.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The smallest form of a user: id, names, pictures, gender and account types. Its parcel layout
 * (Author fields, then names and the three enums as ordinals, -1 for none) is the base of every
 * user parcel.
 */
public class UserCompact extends Author {

    @SerializedName("first_name")
    public String firstname;

    @SerializedName("last_name")
    public String lastname;

    @SerializedName("gender")
    public Gender gender;

    @SerializedName("account_type")
    public UserAccountType accountType;

    @SerializedName("account_type_club")
    public UserAccountTypeClub accountTypeClub;

    public UserCompact() {
    }

    /**
     * Takes only the names and gender from the signup; id and the account types are not set here.
     */
    public UserCompact(UserSignup userSignup) {
        this.firstname = userSignup.firstname;
        this.lastname = userSignup.lastname;
        this.gender = userSignup.gender;
    }

    /**
     * The whole author name goes into firstname; lastname stays null.
     */
    public UserCompact(long id, String authorName) {
        this.id = id;
        this.firstname = authorName;
    }

    public UserCompact(UserCompact userCompact) {
        super(userCompact);
        this.firstname = userCompact.firstname;
        this.lastname = userCompact.lastname;
        this.gender = userCompact.gender;
        this.accountType = userCompact.accountType;
        this.accountTypeClub = userCompact.accountTypeClub;
    }

    /**
     * A non-empty pictureUrl becomes the single (small) picture.
     */
    public UserCompact(long id, String pictureUrl, String firstName, String lastName, Gender gender, UserAccountTypeClub userAccountTypeClub) {
        this.id = id;
        // With an empty or null URL, this constructor does not assign picture.
        if (!TextUtils.isEmpty(pictureUrl)) {
            this.picture = new ArrayList<>();
            this.picture.add(new Image(ImageLabel.SMALL, pictureUrl));
        }
        this.firstname = firstName;
        this.lastname = lastName;
        this.gender = gender;
        this.accountTypeClub = userAccountTypeClub;
    }

    public UserCompact(Parcel in) {
        // Must mirror writeCompactToParcel exactly: Author fields, first and last name, then three
        // ordinals, where each fromInteger turns -1 back into null.
        super(in);
        firstname = in.readString();
        lastname = in.readString();
        gender = Gender.fromInteger(in.readInt());
        accountType = UserAccountType.fromInteger(in.readInt());
        accountTypeClub = UserAccountTypeClub.fromInteger(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeCompactToParcel(dest, flags);
    }

    /**
     * Writes only the UserCompact layout, for subclasses that are read back as compact users.
     */
    protected final void writeCompactToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(firstname);
        dest.writeString(lastname);
        // Ordinals tie the parcel to constant order; e.g. FEMALE writes 1 and null writes -1.
        dest.writeInt(gender != null ? gender.ordinal() : -1);
        dest.writeInt(accountType != null ? accountType.ordinal() : -1);
        dest.writeInt(accountTypeClub != null ? accountTypeClub.ordinal() : -1);
    }

    public UserCompact getData() {
        return this;
    }

    @Override
    public String getAuthorFullName() {
        return StringUtils.formatUserFullName(firstname, lastname);
    }

    /**
     * The default avatar of the user's gender, male when unknown.
     */
    @Override
    public int getThumbnailPlaceHolderResId() {
        return (gender != null ? gender : Gender.MALE).getDefaultThumbnailAvatarResId();
    }

    @Override
    public Author clone() {
        return new UserCompact(this);
    }

    /**
     * Same id, names and gender.
     */
    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null, and lets a subclass instance equal a UserCompact with the
        // same id, names and gender.
        if (!(object instanceof UserCompact)) {
            return false;
        }
        UserCompact other = (UserCompact) object;
        return id == other.id
                && StringUtils.equals(firstname, other.firstname)
                && StringUtils.equals(lastname, other.lastname)
                && gender == other.gender;
    }

    @Override
    public int hashCode() {
        // Uses only the id, which equals always compares, so equal objects always share a hash.
        return Long.valueOf(id).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserCompact> CREATOR = new Parcelable.Creator<UserCompact>() {
        @Override
        public UserCompact createFromParcel(Parcel in) {
            return new UserCompact(in);
        }

        @Override
        public UserCompact[] newArray(int size) {
            return new UserCompact[size];
        }
    };
}
