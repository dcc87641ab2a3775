/*
 * Represents a club both as an Author and as a place to book, with its contacts, the user's role
 * and membership, its sponsorships and its booking types. Gson reads it, and it is parcelled after
 * the Author data. The static helpers keep a map inside the logged user from club id to the
 * booking types that user chose, and read it back as a label or a URL parameter. cleanBookingTypes
 * stores freshly loaded types and prunes that choice, while setSelectedBookingTypes replaces it;
 * both persist only through saveAsLoggedUser.
 */
package com.nornetia.model.club;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.Author;
import com.nornetia.model.booking.BookingType;
import com.nornetia.model.booking.BookingTypesList;
import com.nornetia.model.user.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A club as an author and as a booking place. The booking types the user chose to see are kept by
 * club id in the logged user (see the static helpers).
 */
public class ClubPreview extends Author {

    public static final String TYPE = "club_simplified";

    @SerializedName("name")
    public String name;

    @SerializedName("account_type")
    public ClubAccountType accountType;

    @SerializedName("appointment_url")
    public String appointmentUrl;

    @SerializedName("booking_url")
    public String bookingUrl;

    @SerializedName("formatted_address")
    public String formattedAddress;

    @SerializedName("contacts")
    public ClubContacts contacts;

    /**
     * Whether the logged user manages this club. Together with isCoach, it lets
     * getUserLoggedMemberShip(true) report SUCCESS whatever membership says.
     */
    @SerializedName("is_manager")
    public boolean isManager;

    @SerializedName("is_coach")
    public boolean isCoach;

    @SerializedName("has_manager")
    public boolean hasManager;

    @SerializedName("membership")
    public ClubMembership membership;

    @SerializedName("sponsorship_club")
    public ClubSponsorship sponsorshipClub;

    @SerializedName("sponsorship_class")
    public ClubSponsorship sponsorshipClass;

    /**
     * The club's booking types, as last loaded (see cleanBookingTypes).
     */
    @SerializedName("booking_types")
    public ArrayList<BookingType> bookingTypes;

    public ClubPreview() {
    }

    /**
     * Contacts, sponsorships and booking types get new objects in the copy; the strings and enum
     * constants are shared because they are immutable.
     */
    public ClubPreview(ClubPreview club) {
        super(club);
        name = club.name;
        accountType = club.accountType;
        appointmentUrl = club.appointmentUrl;
        bookingUrl = club.bookingUrl;
        formattedAddress = club.formattedAddress;
        if (club.contacts != null) {
            contacts = new ClubContacts(club.contacts);
        }
        isManager = club.isManager;
        isCoach = club.isCoach;
        hasManager = club.hasManager;
        membership = club.membership;
        if (club.sponsorshipClub != null) {
            sponsorshipClub = new ClubSponsorship(club.sponsorshipClub);
        }
        if (club.sponsorshipClass != null) {
            sponsorshipClass = new ClubSponsorship(club.sponsorshipClass);
        }
        if (club.bookingTypes != null) {
            bookingTypes = new ArrayList<>();
            for (BookingType type : club.bookingTypes) {
                bookingTypes.add(new BookingType(type));
            }
        }
    }

    /**
     * Null when the club offers no sponsorship.
     */
    public ClubSponsorship getSponsorshipClub() {
        return sponsorshipClub;
    }

    /**
     * Null when the club's classes offer no sponsorship.
     */
    public ClubSponsorship getSponsorshipClass() {
        return sponsorshipClass;
    }

    public ClubMembership getUserLoggedMemberShip() {
        // Without the staff flag, only the membership field counts, even for a manager or coach.
        return getUserLoggedMemberShip(false);
    }

    /**
     * The logged user's membership; with staffAsMember, managers and coaches count as SUCCESS.
     */
    public ClubMembership getUserLoggedMemberShip(boolean staffAsMember) {
        // For example, isCoach true with membership null gives SUCCESS when staffAsMember is true,
        // and null when it is false.
        if (staffAsMember && (isManager || isCoach)) {
            return ClubMembership.SUCCESS;
        }
        return membership;
    }

    @Override
    public String getAuthorFullName() {
        return name;
    }

    @Override
    public int getThumbnailPlaceHolderResId() {
        return R.drawable.avatar_club_thumbnail;
    }

    @Override
    public Author clone() {
        // Declared as Author but builds a ClubPreview; Club overrides it to keep its own ads.
        return new ClubPreview(this);
    }

    // ---------------------------------------------------------------------------------------------
    // Booking types chosen by the logged user

    private static ArrayList<BookingType> getSelectedBookingTypes(User user, long clubId) {
        // Null when the user has no map yet or no entry for the club; callers treat that as all
        // types chosen.
        return user.selectedBookingTypes != null ? user.selectedBookingTypes.get(clubId) : null;
    }

    /**
     * Stores the club's booking types and drops, from the logged user's choice for this club, the
     * types the club no longer has (names are refreshed). The logged user is saved when the choice
     * changes.
     */
    public static void cleanBookingTypes(ClubPreview club, BookingTypesList types) {
        if (club == null) {
            return;
        }
        // The stored list is new but holds the same BookingType objects as types; a null types
        // argument leaves it empty.
        club.bookingTypes = new ArrayList<>();
        if (types != null) {
            club.bookingTypes.addAll(types);
        }

        User user = User.getLoggedUser();
        ArrayList<BookingType> selected = getSelectedBookingTypes(user, club.id);
        // No choice means all types are shown, so there is nothing to prune and the user is not
        // saved.
        if (selected == null || selected.isEmpty()) {
            return;
        }
        ArrayList<BookingType> kept = new ArrayList<>();
        boolean changed = false;
        // Walks the choice in order and looks up each type by id among the club's types; kept
        // preserves that order. For example, a choice of 3 "Yoga" and 7 against club types 3 "Yoga
        // flow" and 5 gives kept with only 3 "Yoga flow", and changed is true.
        for (BookingType type : selected) {
            BookingType found = null;
            for (BookingType clubType : club.bookingTypes) {
                if (clubType.id == type.id) {
                    found = clubType;
                    break;
                }
            }
            if (found != null) {
                // The choice stores a copy rather than the club's own object, so it shares no
                // instances with bookingTypes.
                kept.add(new BookingType(found));
                // A type with the same id but a new name still counts as a change, so the new name
                // gets saved.
                changed |= !TextUtils.equals(found.name, type.name);
            } else {
                changed = true;
            }
        }
        // Nothing is written when every chosen type still exists under the same name. If all
        // chosen types are gone, an empty list is stored, which the helpers read as all types.
        if (changed) {
            user.selectedBookingTypes.put(club.id, kept);
            user.saveAsLoggedUser();
        }
    }

    /**
     * The chosen types' names joined by ", ", or the "all types" text when none is chosen.
     */
    public static String getBookingTypeLabel(long clubId) {
        ArrayList<BookingType> selected = getSelectedBookingTypes(User.getLoggedUser(), clubId);
        if (selected == null || selected.isEmpty()) {
            // The text comes from the string resources, through the application instance.
            return MyApplication.getInstance().getString(R.string.all_class_types);
        }
        ArrayList<String> names = new ArrayList<>();
        for (BookingType type : selected) {
            names.add(type.name);
        }
        return TextUtils.join(", ", names);
    }

    /**
     * The chosen types' ids joined by commas, e.g. "3,7"; null when none is chosen (all types).
     */
    public static String convertBookingTypeIdsToUrlParameter(long clubId) {
        ArrayList<BookingType> selected = getSelectedBookingTypes(User.getLoggedUser(), clubId);
        if (selected == null || selected.isEmpty()) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<>();
        for (BookingType type : selected) {
            ids.add(Long.toString(type.id));
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Replaces the logged user's choice of booking types for a club (empty or null: all) and saves
     * the logged user.
     */
    public static void setSelectedBookingTypes(long clubId, ArrayList<BookingType> types) {
        User user = User.getLoggedUser();
        // The map can be null, as getSelectedBookingTypes also allows, so it is created on first
        // use.
        if (user.selectedBookingTypes == null) {
            user.selectedBookingTypes = new HashMap<>();
        }
        // A new list is stored, so later changes to the caller's list do not alter the saved
        // choice; null becomes an empty list, meaning all types.
        user.selectedBookingTypes.put(clubId, types != null ? new ArrayList<>(types) : new ArrayList<>());
        user.saveAsLoggedUser();
    }

    // ---------------------------------------------------------------------------------------------
    // Parcelling

    public ClubPreview(Parcel in) {
        // Reads in exactly the order writeToParcel writes, after the Author fields that super(in)
        // reads. A new field must be added at the same place in both.
        super(in);
        name = in.readString();
        // Enums travel as ordinals, with -1 for null, which fromInteger turns back into null.
        accountType = ClubAccountType.fromInteger(in.readInt());
        appointmentUrl = in.readString();
        bookingUrl = in.readString();
        formattedAddress = in.readString();
        // Contacts and sponsorships travel as Java-serialized objects; a null written by
        // writeSerializable reads back as null.
        contacts = (ClubContacts) in.readSerializable();
        isManager = in.readByte() == 1;
        isCoach = in.readByte() == 1;
        hasManager = in.readByte() == 1;
        membership = ClubMembership.fromInteger(in.readInt());
        sponsorshipClub = (ClubSponsorship) in.readSerializable();
        sponsorshipClass = (ClubSponsorship) in.readSerializable();
        // The flag byte lets a null list read back as null instead of as an empty list.
        if (in.readByte() == 1) {
            bookingTypes = new ArrayList<>();
            in.readList(bookingTypes, BookingType.class.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(accountType != null ? accountType.ordinal() : -1);
        dest.writeString(appointmentUrl);
        dest.writeString(bookingUrl);
        dest.writeString(formattedAddress);
        dest.writeSerializable(contacts);
        dest.writeByte((byte) (isManager ? 1 : 0));
        dest.writeByte((byte) (isCoach ? 1 : 0));
        dest.writeByte((byte) (hasManager ? 1 : 0));
        dest.writeInt(membership != null ? membership.ordinal() : -1);
        dest.writeSerializable(sponsorshipClub);
        dest.writeSerializable(sponsorshipClass);
        if (bookingTypes != null) {
            dest.writeByte((byte) 1);
            dest.writeList(bookingTypes);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ClubPreview> CREATOR = new Parcelable.Creator<ClubPreview>() {
        @Override
        public ClubPreview createFromParcel(Parcel in) {
            return new ClubPreview(in);
        }

        @Override
        public ClubPreview[] newArray(int size) {
            return new ClubPreview[size];
        }
    };
}
