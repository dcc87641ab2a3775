/*
 * Models a booking received from the server through Gson-mapped fields and derives the values
 * screens need from it: display name, tags, images, formatted price, seat counts, access checks,
 * and the label, color and background that getStateContext picks for the booking's state. Many
 * derived getters read club, type, purchase or the start and end times directly, so they assume
 * JSON, the Parcel constructor or the placeholder constructors filled those in. A copy constructor
 * rebuilds nested objects. writeToParcel and the Parcel constructor share one field order, with a
 * flag byte in front of the optional times, coach, calendar, state, contrast and location.
 */
package com.nornetia.model.booking;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.Author;
import com.nornetia.model.BasicType;
import com.nornetia.model.Contrast;
import com.nornetia.model.ExternalCalendar;
import com.nornetia.model.Image;
import com.nornetia.model.Price;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.club.ClubMembership;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.model.purchase.Purchase;
import com.nornetia.model.user.UserPreview;
import com.nornetia.ui.widget.chip.Tag;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

public class BookingPreview implements GenericItem, Parcelable, Serializable {

    public static final String TYPE = "booking_simplified";

    @SerializedName("id")
    public String id;

    @SerializedName("club_id")
    public long clubId;

    @SerializedName("name")
    public String name;

    @SerializedName("connector")
    public String connector;

    @SerializedName("color")
    public String color;

    @SerializedName("description")
    public String description;

    @SerializedName("booking_url")
    public String bookingUrl;

    /**
     * The start and end times are dereferenced without null checks by isSameBooking's fallback,
     * isFinished and getFormattedDuration.
     */
    @SerializedName("started_at")
    public DateTime startedAt;

    @SerializedName("ended_at")
    public DateTime endedAt;

    @SerializedName("attending_count")
    public int nbParticipants;

    /**
     * A limit of 0 or less means no cap: getParticipantsCount shows "-", and isFull reports false
     * whatever the attendee count.
     */
    @SerializedName("attending_limit")
    public int nbMaxParticipants;

    @SerializedName("coach")
    public UserPreview coach;

    @SerializedName("calendar")
    public ExternalCalendar calendar;

    @SerializedName("state")
    public BookingState state;

    @SerializedName("contrast")
    public Contrast contrast;

    @SerializedName("type")
    public BookingType type;

    @SerializedName("club")
    public ClubPreview club;

    @SerializedName("private_group_enabled")
    public boolean privateGroupEnabled;

    @SerializedName("multiple_booking_enabled")
    public boolean multipleBookingEnabled;

    @SerializedName("is_visio")
    public boolean isVisio;

    @SerializedName("hide_available_places")
    public boolean hideAvailablePlaces;

    @SerializedName("category")
    public BasicType category;

    @SerializedName("level")
    public BasicType level;

    @SerializedName("goal")
    public BasicType goal;

    @SerializedName("format")
    public String format;

    @SerializedName("material")
    public String material;

    @SerializedName("price")
    public Price price;

    @SerializedName("price_group")
    public Price priceGroup;

    @SerializedName("purchase")
    public BookingPurchase purchase;

    @SerializedName("images")
    public ArrayList<Image> images;

    @SerializedName("is_premium")
    public boolean isPremium;

    @SerializedName("need_subscription")
    public boolean needSubscription;

    @SerializedName("subscriptions_info")
    public String subscriptionsInfo;

    @SerializedName("location")
    public BookingLocation location;

    /**
     * Matches on id first. If that check fails, it falls back to equal start millis, equal end
     * millis and equal display name, so the same slot under another id still matches. The fallback
     * reads both bookings' times, which must then be non-null.
     */
    public boolean isSameBooking(BookingPreview other) {
        if (other == null) {
            return false;
        }
        else if (StringUtils.equals(this.id, other.id)) {
            return true;
        }
        else if (this.startedAt.getMillis() == other.startedAt.getMillis()
                && this.endedAt.getMillis() == other.endedAt.getMillis()
                && StringUtils.equals(this.getName(), other.getName())) {
            return true;
        }

        return false;
    }

    /**
     * Uses less-or-equal, so a booking whose end is this exact millisecond already counts as
     * finished.
     */
    public boolean isFinished() {
        return this.endedAt.getMillis() <= DateTime.now().getMillis();
    }

    /**
     * The club acts as the author, and this is what isPurchaseEnabled passes into the full-access
     * check.
     */
    public Author getAuthor() {
        return this.club;
    }

    public Purchase getPurchase() {
        return this.purchase;
    }

    /**
     * Shows the purchase's urlTitle only when no subscription is needed, a purchase exists and the
     * title is non-empty. Otherwise it returns the caller's default, e.g. a booking that needs a
     * subscription always gets the default.
     */
    public String getPurchaseLabel(String defaultLabel) {
        if (!this.needSubscription
                && getPurchase() != null
                && !TextUtils.isEmpty(getPurchase().urlTitle)) {
            return getPurchase().urlTitle;
        }

        return defaultLabel;
    }

    public boolean isPremium() {
        return this.isPremium;
    }

    /**
     * Builds at most three tags in a fixed order (category, type, level) and skips any that are
     * null. The type's numeric id is turned into text with Long.toString before its tag is built.
     */
    public ArrayList<Tag> getTags() {
        ArrayList<Tag> tags = new ArrayList<>();

        if (this.category != null) {
            tags.add(new com.nornetia.model.Tag(this.category.id, this.category.name));
        }

        if (this.type != null) {
            tags.add(new com.nornetia.model.Tag(Long.toString(this.type.id), this.type.name));
        }

        if (this.level != null) {
            tags.add(new com.nornetia.model.Tag(this.level.id, this.level.name));
        }

        return tags;
    }

    /**
     * A non-null type always wins: its images are returned in place of this booking's own list,
     * whatever that list holds.
     */
    public ArrayList<Image> getImages() {
        return this.type != null ?
                this.type.getImage() :
                this.images;
    }

    /**
     * Purchasing is offered unless HelpUtils reports full access for this purchase, premium flag,
     * subscription need and author.
     */
    public boolean isPurchaseEnabled() {
        return !HelpUtils.isFullAccessItem(this.purchase, this.isPremium, this.needSubscription, this.getAuthor());
    }

    /**
     * Falls back to the type's description when the booking's own is null or empty; in that case
     * type must be non-null.
     */
    public String getDescription() {
        return !TextUtils.isEmpty(this.description) ?
                this.description :
                this.type.getDescription();
    }

    /**
     * A booking with no purchase object counts as not purchased.
     */
    public boolean isPurchased() {
        return this.purchase != null && this.purchase.isPurchased;
    }

    /**
     * Private-group purchases use the group price as a flat total, while other purchases multiply
     * the unit price by the purchase quantity. A missing price gives amount 0. Example: unit price
     * 12.5 with quantity 3 gives 37.5. purchase must be non-null, because its privateGroup flag
     * picks the branch.
     */
    public String getPriceFromQuantity() {
        String currencyCode;
        float priceAmount;

        if (this.purchase.privateGroup) {
            if (this.priceGroup == null) {
                currencyCode = "eur";
                priceAmount = 0;
            } else {
                currencyCode = this.priceGroup.currency;
                priceAmount = this.priceGroup.amount;
            }
        } else {
            if (this.price == null) {
                currencyCode = "eur";
                priceAmount = 0;
            } else {
                currencyCode = this.price.currency;
                priceAmount = this.price.amount * this.purchase.getQuantity();
            }
        }

        // Formats in the default locale's currency style with zero to one fraction digits, so an
        // amount of 40 prints without decimals and 37.5 keeps its one decimal.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        numberFormat.setCurrency(Currency.getInstance(currencyCode));
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(1);

        return numberFormat.format(priceAmount);
    }

    public int getMinAvailableToBook() {
        return 1;
    }

    /**
     * Seats still open: limit minus attendees, e.g. a limit of 20 with 17 attending gives 3.
     */
    public int getMaxAvailableToBook() {
        return this.nbMaxParticipants - this.nbParticipants;
    }

    /**
     * Shows "attending/limit", e.g. 7 of 12 gives "7/12", and "-" when there is no positive limit.
     */
    public String getParticipantsCount() {
        return this.nbMaxParticipants > 0 ? this.nbParticipants + "/" + this.nbMaxParticipants : "-";
    }

    /**
     * Equality looks only at state, not id or times. Any two bookings with the same state are
     * equal, and one with a null state equals nothing, itself included, as does any other type.
     */
    @Override
    public boolean equals(Object obj) {
        if (this.state == null || !(obj instanceof BookingPreview)) {
            return false;
        }

        BookingPreview bookingPreview = (BookingPreview) obj;

        return bookingPreview.state != null &&
                this.state.equals(bookingPreview.state);
    }

    /**
     * A booking without an id is labelled with the club_schedule string resource. Otherwise it
     * uses its own name, or the type's name when its own is empty, which then needs a non-null
     * type.
     */
    public String getName() {
        return this.id == null ?
                MyApplication.getInstance().getString(R.string.club_schedule) :
                !TextUtils.isEmpty(this.name) ? this.name : this.type.name;
    }

    /**
     * Takes the span in whole minutes and then converts to seconds, so leftover seconds are
     * dropped. Example: 10:00 to 11:30 gives 90 minutes, which is 5400 seconds.
     */
    public String getFormattedDuration(boolean needPlural) {
        int bookingDurationInSeconds = Minutes.minutesBetween(this.startedAt, this.endedAt).getMinutes() * 60;

        return TimeUnits.secondsToHHMMSSWithUnits(bookingDurationInSeconds, false, needPlural);
    }

    /**
     * State and counts are shown when HelpUtils.isUjaiWhiteLabel() is true, to the club's managers
     * and coaches, or to members whose membership is SUCCESS. club must be non-null.
     */
    public boolean canShowStateAndParticipants() {
        return HelpUtils.isUjaiWhiteLabel() ||
                this.club.isManager ||
                this.club.isCoach ||
                this.club.membership == ClubMembership.SUCCESS;
    }

    /**
     * A narrower rule than canShowStateAndParticipants: the same HelpUtils.isUjaiWhiteLabel()
     * check or a SUCCESS membership, with no manager or coach case.
     */
    public boolean canShowAction() {
        return HelpUtils.isUjaiWhiteLabel() ||
                this.club.membership == ClubMembership.SUCCESS;
    }

    /**
     * Carries the resource ids chosen by getStateContext. mAdditionalStringResId stays 0 except
     * for a full CAN_WAITING booking in the detail branch. As an inner class, each instance holds
     * a reference to its booking.
     */
    public class StateContext {
        public int mColorResId;
        public int mAdditionalStringResId;
        public int mStringResId;
        public int mBackgroundResId;
    }

    /**
     * Checks run in a fixed priority: null state, finished, attending, waiting, then full
     * capacity, then available. A user who has booked therefore sees "booked" even when the
     * session is full. The list branch uses small drawables and the abbreviated waiting label, and
     * never sets the extra string.
     */
    public StateContext getStateContext(boolean isForExploreList) {
        StateContext context = new StateContext();

        if (!isForExploreList) {
            if (this.state == null) {
                context.mStringResId = R.string.booking_free_access;
                context.mColorResId = R.color.booking_state_available;
                context.mBackgroundResId = R.drawable.state_large_booking_available;
            }

            else if (this.state == BookingState.FINISHED) {
                context.mStringResId = R.string.booking_finished;
                context.mColorResId = R.color.booking_state_finished;
                context.mBackgroundResId = R.drawable.state_large_booking_finished;
            }

            else if (this.state == BookingState.ATTENDING) {
                context.mStringResId = R.string.booking_booked;
                context.mColorResId = R.color.booking_state_booked;
                context.mBackgroundResId = R.drawable.state_large_booking_booked;
            }

            else if (this.state == BookingState.WAITING) {
                context.mStringResId = R.string.booking_booked_waiting_list;
                context.mColorResId = R.color.booking_state_waiting_list;
                context.mBackgroundResId = R.drawable.state_large_booking_waiting_list;
            }

            else if (isFull()) {
                context.mStringResId = R.string.booking_full_access;
                context.mAdditionalStringResId = this.state == BookingState.CAN_WAITING ?
                        R.string.booking_waiting_list_possible :
                        0;
                context.mColorResId = R.color.booking_state_full_access;
                context.mBackgroundResId = R.drawable.state_large_booking_full_access;
            }

            else if (this.state == BookingState.CAN_WAITING || this.state == BookingState.CAN_ATTENDING) {
                context.mStringResId = R.string.booking_available;
                context.mColorResId = R.color.booking_state_available;
                context.mBackgroundResId = R.drawable.state_large_booking_available;
            }

            else {
                context.mStringResId = R.string.booking_available;
                context.mColorResId = R.color.booking_state_available;
                context.mBackgroundResId = R.drawable.state_large_booking_available;
            }
        }

        else {
            // Free access is shown when no state is known, using the list variant of that label.
            if (this.state == null) {
                context.mStringResId = R.string.booking_free_access_list;
                context.mBackgroundResId = R.drawable.state_small_booking_available;
                context.mColorResId = R.color.booking_state_available;
            }

            else if (this.state == BookingState.FINISHED) {
                context.mStringResId = R.string.booking_finished;
                context.mBackgroundResId = R.drawable.state_small_booking_finished;
                context.mColorResId = R.color.booking_state_finished;
            }

            else if (this.state == BookingState.ATTENDING) {
                context.mStringResId = R.string.booking_booked;
                context.mBackgroundResId = R.drawable.state_small_booking_booked;
                context.mColorResId = R.color.booking_state_booked;
            }

            else if (this.state == BookingState.WAITING) {
                context.mStringResId = R.string.booking_booked_waiting_list_abbrv;
                context.mBackgroundResId = R.drawable.state_small_booking_waiting_list;
                context.mColorResId = R.color.booking_state_waiting_list;
            }

            else if (isFull()) {
                context.mStringResId = R.string.booking_full_access;
                context.mBackgroundResId = R.drawable.state_small_booking_full_access;
                context.mColorResId = R.color.booking_state_full_access;
            }

            else {
                context.mStringResId = R.string.booking_available;
                context.mBackgroundResId = R.drawable.state_small_booking_available;
                context.mColorResId = R.color.booking_state_available;
            }
        }

        return context;
    }

    /**
     * A limit of 0 or less never counts as full. Examples: 10 of 10 is full, 11 of 10 is full, 10
     * of 0 is not.
     */
    public boolean isFull() {
        return this.nbParticipants >= this.nbMaxParticipants && this.nbMaxParticipants > 0;
    }

    public boolean isSubscribed() {
        return this.state == BookingState.WAITING || this.state == BookingState.ATTENDING;
    }

    /**
     * When the booking is full, only CAN_WAITING allows joining, which means the waiting list.
     * Otherwise only CAN_ATTENDING does. Membership is not checked here.
     */
    public boolean canSubscribe() {
        return this.isFull() ?
                this.state == BookingState.CAN_WAITING :
                this.state == BookingState.CAN_ATTENDING;
    }

    /**
     * Requires full capacity, CAN_WAITING and a SUCCESS membership; club must be non-null.
     */
    public boolean canSubscribeOnWaitingList() {
        return this.isFull() &&
                this.state == BookingState.CAN_WAITING &&
                this.club.membership == ClubMembership.SUCCESS;
    }

    /**
     * Calendar export is offered only before the end time and only when at least one of the two
     * links is non-empty.
     */
    public boolean isExternalCalendarsAvailable() {
        return !this.isFinished() &&
                (!TextUtils.isEmpty(this.getExternalGoogleCalendar()) || !TextUtils.isEmpty(this.getExternalOutlookCalendar()));
    }

    public String getExternalGoogleCalendar() {
        return this.calendar != null ? this.calendar.google : null;
    }

    public String getExternalOutlookCalendar() {
        return this.calendar != null ? this.calendar.outlook : null;
    }

    public boolean isCustomLocation() {
        return this.location != null && this.location.type == BookingLocationType.CUSTOM;
    }

    public boolean isPhysicalLocation() {
        return this.location != null && this.location.type == BookingLocationType.PHYSICAL;
    }

    /**
     * Inbound calls also need non-empty location text, while outbound calls match on type alone.
     */
    public boolean isInboundCallLocation() {
        return this.location != null &&
                this.location.type == BookingLocationType.INBOUND_CALL &&
                !TextUtils.isEmpty(this.location.location);
    }

    public boolean isOutboundCallLocation() {
        return this.location != null &&
                this.location.type == BookingLocationType.OUTBOUND_CALL;
    }

    /**
     * Returns the location text only for outbound calls. Inbound calls give null here even when
     * they carry text.
     */
    public String getPhoneNumber() {
        return this.isOutboundCallLocation() ? this.location.location : null;
    }

    public boolean isCallLocation() {
        return this.isInboundCallLocation() || this.isOutboundCallLocation();
    }

    public BookingPreview() {}

    /**
     * Delegates with a null start, which the next constructor turns into the current time.
     */
    public BookingPreview(String id, long clubId, String name, ArrayList<Image> images) {
        this(id, clubId, null, name, images);
    }

    /**
     * Builds a placeholder booking. A missing start becomes now and the end is one hour later.
     * Location kind is URL with no text, and a club object carries the given id in club.id,
     * leaving the clubId field at 0.
     */
    public BookingPreview(String id, long clubId, DateTime startedAt, String name, ArrayList<Image> images) {
        this.id = id;
        this.startedAt = startedAt == null ? DateTime.now() : startedAt;
        this.endedAt = this.startedAt.plusHours(1);
        this.name = name;
        this.images = images;
        this.location = new BookingLocation();
        this.location.type = BookingLocationType.URL;
        this.club = new ClubPreview();
        this.club.id = clubId;
    }

    /**
     * Rebuilds nested objects through their own copy constructors, while enums and strings are
     * shared. A missing purchase becomes an empty BookingPurchase, so a copy always has a
     * purchase.
     */
    public BookingPreview(final BookingPreview copy) {
        this.id = copy.id;
        this.name = copy.name;
        this.clubId = copy.clubId;
        this.connector = copy.connector;
        this.color = copy.color;
        this.description = copy.description;
        this.bookingUrl = copy.bookingUrl;

        if (copy.startedAt != null) {
            // Rebuilt from millis, the copy keeps the same instant but uses the default time zone.
            this.startedAt = new DateTime(copy.startedAt.getMillis());
        }

        if (copy.endedAt != null) {
            this.endedAt = new DateTime(copy.endedAt.getMillis());
        }

        this.nbParticipants = copy.nbParticipants;
        this.nbMaxParticipants = copy.nbMaxParticipants;

        if (copy.coach != null) {
            this.coach = new UserPreview(copy.coach);
        }

        this.location = copy.location;

        if (copy.calendar != null) {
            this.calendar = new ExternalCalendar(copy.calendar);
        }

        this.state = copy.state;
        this.contrast = copy.contrast;

        if (copy.type != null) {
            this.type = new BookingType(copy.type);
        }

        if (copy.club != null) {
            this.club = new ClubPreview(copy.club);
        }

        this.privateGroupEnabled = copy.privateGroupEnabled;
        this.multipleBookingEnabled = copy.multipleBookingEnabled;
        this.isVisio = copy.isVisio;
        this.hideAvailablePlaces = copy.hideAvailablePlaces;

        if (copy.category != null) {
            this.category = new BasicType(copy.category);
        }

        if (copy.level != null) {
            this.level = new BasicType(copy.level);
        }

        if (copy.goal != null) {
            this.goal = new BasicType(copy.goal);
        }

        this.format = copy.format;
        this.material = copy.material;

        if (copy.price != null) {
            this.price = new Price(copy.price);
        }

        if (copy.priceGroup != null) {
            this.priceGroup = new Price(copy.priceGroup);
        }

        if (copy.purchase != null) {
            this.purchase = new BookingPurchase(copy.purchase);
        } else {
            this.purchase = new BookingPurchase();
        }

        if (copy.images != null) {
            this.images = new ArrayList<>();
            for (Image image : copy.images) {
                this.images.add(new Image(image));
            }
        }

        this.isPremium = copy.isPremium;
        this.needSubscription = copy.needSubscription;
        this.subscriptionsInfo = copy.subscriptionsInfo;

        // Swaps the shared location assigned earlier for an independent copy.
        if (copy.location != null) {
            this.location = new BookingLocation(copy.location);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A flag byte of 1 marks each
     * optional value as present, and a missing one stays null. State and contrast come back from
     * ordinals, so both enums' constant order must stay stable between writer and reader.
     */
    public BookingPreview(Parcel in) {
        this.id = in.readString();
        this.clubId = in.readLong();
        this.name = in.readString();
        this.connector = in.readString();
        this.color = in.readString();
        this.description = in.readString();
        this.bookingUrl = in.readString();

        if (in.readByte() == (byte) 1) {
            this.startedAt = new DateTime(in.readLong());
        }

        if (in.readByte() == (byte) 1) {
            this.endedAt = new DateTime(in.readLong());
        }

        this.nbParticipants = in.readInt();
        this.nbMaxParticipants = in.readInt();

        if (in.readByte() == (byte) 1) {
            this.coach = in.readParcelable(UserPreview.class.getClassLoader());
        }

        if (in.readByte() == (byte) 1) {
            this.calendar = in.readParcelable(ExternalCalendar.class.getClassLoader());
        }

        if (in.readByte() == (byte) 1) {
            this.state = BookingState.fromInteger(in.readInt());
        }

        if (in.readByte() == (byte) 1) {
            this.contrast = Contrast.fromInteger(in.readInt());
        }

        // writeParcelable and readParcelable record and restore null themselves, so these fields
        // need no flag byte.
        this.type = in.readParcelable(BookingType.class.getClassLoader());
        this.club = in.readParcelable(ClubPreview.class.getClassLoader());
        this.privateGroupEnabled = in.readByte() == (byte) 1;
        this.multipleBookingEnabled = in.readByte() == (byte) 1;
        this.isVisio = in.readByte() == (byte) 1;
        this.hideAvailablePlaces = in.readByte() == (byte) 1;
        this.category = in.readParcelable(BasicType.class.getClassLoader());
        this.level = in.readParcelable(BasicType.class.getClassLoader());
        this.goal = in.readParcelable(BasicType.class.getClassLoader());
        this.format = in.readString();
        this.material = in.readString();
        this.price = in.readParcelable(Price.class.getClassLoader());
        this.priceGroup = in.readParcelable(Price.class.getClassLoader());
        this.purchase = in.readParcelable(BookingPurchase.class.getClassLoader());
        // A fresh list is always created, so the result holds an empty list rather than null when
        // the source had no images.
        this.images = new ArrayList<>();
        in.readList(this.images, Image.class.getClassLoader());
        this.isPremium = in.readByte() == (byte) 1;
        this.needSubscription = in.readByte() == (byte) 1;
        this.subscriptionsInfo = in.readString();

        if (in.readByte() == (byte) 1) {
            this.location = in.readParcelable(BookingLocation.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format the Parcel constructor reads, so any added, removed or moved
     * field must be mirrored there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.clubId);
        dest.writeString(this.name);
        dest.writeString(this.connector);
        dest.writeString(this.color);
        dest.writeString(this.description);
        dest.writeString(this.bookingUrl);

        if (this.startedAt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.startedAt.getMillis());
        }

        if (this.endedAt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.endedAt.getMillis());
        }

        dest.writeInt(this.nbParticipants);
        dest.writeInt(this.nbMaxParticipants);

        dest.writeByte((byte) (this.coach != null ? 1 : 0));

        if (this.coach != null) {
            dest.writeParcelable(this.coach, flags);
        }

        dest.writeByte((byte) (this.calendar != null ? 1 : 0));

        if (this.calendar != null) {
            dest.writeParcelable(this.calendar, flags);
        }

        dest.writeByte((byte) (this.state != null ? 1 : 0));

        if (this.state != null) {
            // State is sent as its ordinal and decoded by BookingState.fromInteger on the reading
            // side.
            dest.writeInt(this.state.ordinal());
        }

        dest.writeByte((byte) (this.contrast != null ? 1 : 0));

        if (this.contrast != null) {
            dest.writeInt(this.contrast.ordinal());
        }

        dest.writeParcelable(this.type, flags);
        dest.writeParcelable(this.club, flags);
        dest.writeByte((byte) (this.privateGroupEnabled ? 1 : 0));
        dest.writeByte((byte) (this.multipleBookingEnabled ? 1 : 0));
        dest.writeByte((byte) (this.isVisio ? 1 : 0));
        dest.writeByte((byte) (this.hideAvailablePlaces ? 1 : 0));
        dest.writeParcelable(this.category, flags);
        dest.writeParcelable(this.level, flags);
        dest.writeParcelable(this.goal, flags);
        dest.writeString(this.format);
        dest.writeString(this.material);
        dest.writeParcelable(this.price, flags);
        dest.writeParcelable(this.priceGroup, flags);
        dest.writeParcelable(this.purchase, flags);
        dest.writeList(this.images);
        dest.writeByte((byte) (this.isPremium ? 1 : 0));
        dest.writeByte((byte) (this.needSubscription ? 1 : 0));
        dest.writeString(this.subscriptionsInfo);

        // Location gets an explicit flag byte even though writeParcelable accepts null, and the
        // reader expects that byte.
        if (this.location == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(this.location, flags);
        }
    }

    /**
     * Android uses this creator to rebuild bookings and arrays of them from a Parcel, via the
     * Parcel constructor.
     */
    public static final Creator<BookingPreview> CREATOR = new Creator<BookingPreview>() {
        @Override
        public BookingPreview createFromParcel(Parcel in) {
            return new BookingPreview(in);
        }

        @Override
        public BookingPreview[] newArray(int size) {
            return new BookingPreview[size];
        }
    };
}
