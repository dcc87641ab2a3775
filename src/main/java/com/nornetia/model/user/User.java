/*
 * The logged user's full profile: UserPreview plus setup, favorite and booking flags, a booking
 * URL, the subscription and per-club booking type choices. It is persisted to a file through
 * ReadWriteFileJob with a DaoUser and read back by getLoggedUser, and it is copied or parcelled
 * with the same field order in each direction. The account helpers derive free and premium status
 * from the inherited accountType and forcePremium.
 */
package com.nornetia.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nornetia.R;
import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.model.booking.BookingType;
import com.nornetia.provider.dao.DaoUser;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The logged user, as the server describes it ("me"). It is stored through DaoUser, and read back
 * by getLoggedUser().
 */
public class User extends UserPreview {

    /**
     * Avatar backgrounds picked by getAvatarColorId; the modulo uses this length, so adding a
     * color reshuffles most users' colors.
     */
    private static final int[] AVATAR_COLORS = {
            R.color.avatar_background_1, R.color.avatar_background_2,
            R.color.avatar_background_3, R.color.avatar_background_4
    };

    @SerializedName("is_setup_done")
    public boolean iSetupDone;

    @SerializedName("can_set_favorite")
    public boolean canSetFavorite;

    @SerializedName("booking_enabled")
    public boolean bookingEnabled;

    @SerializedName("booking_url")
    public String bookingUrl;

    @SerializedName("subscription")
    public Subscription subscription;

    /**
     * Booking types the user chose to see, by club id (none or empty: all types). Kept on the
     * device only; see ClubPreview's booking type helpers.
     */
    @SerializedName("selected_booking_types")
    public HashMap<Long, ArrayList<BookingType>> selectedBookingTypes;

    public User() {
    }

    public User(User user) {
        super(user);
        iSetupDone = user.iSetupDone;
        canSetFavorite = user.canSetFavorite;
        bookingEnabled = user.bookingEnabled;
        bookingUrl = user.bookingUrl;
        subscription = user.subscription;
        if (user.selectedBookingTypes != null) {
            // Copies the map but not its lists, so editing a list through the copy also changes
            // the original; subscription is shared outright.
            selectedBookingTypes = new HashMap<>(user.selectedBookingTypes);
        }
    }

    /**
     * The stored logged user; an empty user (id 0) when none is stored yet.
     */
    public static User getLoggedUser() {
        Object user = ReadWriteFileJob.readFile(new DaoUser());
        // Anything other than a User, including a null result, yields a new empty User.
        return user instanceof User ? (User) user : new User();
    }

    /**
     * Stores this user as the logged user.
     */
    public void saveAsLoggedUser() {
        ReadWriteFileJob.writeFile(new DaoUser(), this);
    }

    public boolean isPremium() {
        return accountType == UserAccountType.PREMIUM;
    }

    public boolean isFreemium() {
        return isFreemium(true);
    }

    /**
     * A free account (or one of unknown type); with withForcePremium, also any non-premium account
     * the server forces the premium offer on (force_premium).
     */
    public boolean isFreemium(boolean withForcePremium) {
        // E.g. a FREE or null account type is freemium either way and PREMIUM never is; COACH
        // counts only when withForcePremium is true and forcePremium is set.
        return accountType == null || accountType == UserAccountType.FREE
                || (withForcePremium && forcePremium && !isPremium());
    }

    /**
     * The user's gender, male when unknown.
     */
    public Gender getGender() {
        return gender != null ? gender : Gender.MALE;
    }

    /**
     * A background color for the avatar, stable for a given user id.
     */
    public int getAvatarColorId() {
        // abs keeps the index non-negative for negative ids; e.g. id 6 gives 6 % 4 = 2, the third
        // color, and id -6 gives the same.
        return AVATAR_COLORS[(int) (Math.abs(id) % AVATAR_COLORS.length)];
    }

    public boolean isBookingAvailable() {
        // True when booking is enabled or a booking URL is set, even if the flag is false.
        return bookingEnabled || !TextUtils.isEmpty(bookingUrl);
    }

    public String getBookingUrl() {
        return bookingUrl;
    }

    @Override
    public User getData() {
        return this;
    }

    @Override
    public User clone() {
        return new User(this);
    }

    public User(Parcel in) {
        super(in);
        // Booleans travel as single bytes, read in the order writeToParcel writes them: parent
        // fields, the three flags, the URL, then the two Serializable objects.
        iSetupDone = in.readByte() == 1;
        canSetFavorite = in.readByte() == 1;
        bookingEnabled = in.readByte() == 1;
        bookingUrl = in.readString();
        subscription = (Subscription) in.readSerializable();
        //noinspection unchecked
        selectedBookingTypes = (HashMap<Long, ArrayList<BookingType>>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (iSetupDone ? 1 : 0));
        dest.writeByte((byte) (canSetFavorite ? 1 : 0));
        dest.writeByte((byte) (bookingEnabled ? 1 : 0));
        dest.writeString(bookingUrl);
        dest.writeSerializable(subscription);
        dest.writeSerializable(selectedBookingTypes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
