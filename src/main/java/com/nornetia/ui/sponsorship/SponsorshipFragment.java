/*
 * Shows a vertical paging presentation for one of three sharing kinds (the app itself, a club or a
 * booked class) and opens a contact picker from its bottom button. Callers build arguments with
 * createBundle, which marshals the club or booking into bytes, and create the fragment with
 * newInstance. onViewCreated reads the arguments back into mType, mClub and mBooking before the
 * base class setup, and createPagerAdapter hands those three to SponsorshipAdapter. The button
 * click checks connectivity, picks texts by type and opens SearchActivity in sponsorship mode with
 * a SponsorshipUserListFragment bundle holding those texts and the type's integer value.
 */
package com.nornetia.ui.sponsorship;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetia.R;
import com.nornetia.model.booking.Booking;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.user.Gender;
import com.nornetia.model.user.User;
import com.nornetia.ui.presentation.VerticalPagerFragment;
import com.nornetia.ui.search.SearchActivity;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.UIUtils;

public class SponsorshipFragment extends VerticalPagerFragment {
    // ***************************************
    // Private static fields
    // ***************************************
    public static final String NAME = SponsorshipFragment.class.getSimpleName();
    private static final String TAG = LogUtils.makeLogTag(SponsorshipFragment.class);

    /**
     * Argument key for the Type's integer value, which onViewCreated turns back into a constant
     * with Type.fromInteger.
     */
    private static final String BUNDLE_KEY_TYPE = "type";

    // ***************************************
    // Private fields
    // ***************************************
    /**
     * Type of this presentation {@link com.nornetia.ui.sponsorship.SponsorshipFragment.Type}
     */
    private Type mType;

    /**
     * Club reference to share for CLUB_SPONSORSHIP
     */
    private ClubPreview mClub;

    /**
     * Class Booking to share for BOOKING_SPONSORSHIP
     */
    private Booking mBooking;

    /**
     * Build arguments ({@link android.os.Bundle}) that can be used to start
     * {@link com.nornetia.ui.sponsorship.SponsorshipFragment}
     * @param type kind of interaction (NORNETIA_SPONSORSHIP, CLUB_SPONSORSHIP, BOOKING_SPONSORSHIP)
     * @param notificationId notification id
     * @return {@link android.os.Bundle}
     */
    public static Bundle createBundle(Type type, long notificationId) {
        // Used when the screen is opened from a notification, so no club or booking entry is
        // stored.
        return createBundle(type, null, null, notificationId);
    }

    public static Bundle createBundle(Type type) {
        // -1 is the notification id when none applies, and the club and booking overloads use the
        // same value.
        return createBundle(type, null, null, -1L);
    }

    public static Bundle createBundle(Type type, ClubPreview club) {
        return createBundle(type, club, null, -1L);
    }

    public static Bundle createBundle(Type type, Booking booking) {
        return createBundle(type, null, booking, -1L);
    }

    /**
     * A "club" or "booking" entry is written only for a non-null object, and onViewCreated fills
     * mClub or mBooking only when that key exists, so the other field stays null. Objects travel
     * as byte arrays from ParcelableUtils.marshall and are rebuilt with the matching CREATOR.
     */
    private static Bundle createBundle(Type type, ClubPreview club, Booking booking, long notificationId) {
        Bundle args = new Bundle();
        args.putLong("notif_id", notificationId);
        if (club != null) args.putByteArray("club", ParcelableUtils.marshall(club));
        if (booking != null)
            args.putByteArray("booking", ParcelableUtils.marshall(booking));
        args.putInt(BUNDLE_KEY_TYPE, type.getValue());

        return args;
    }

    public static SponsorshipFragment newInstance(Bundle args) {
        SponsorshipFragment fragment = new SponsorshipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createPagerAdapter() {
        // Receives the fields as restored in onViewCreated; if this runs before that, all three
        // are still null.
        return new SponsorshipAdapter(mType, mClub, mBooking, getContext());
    }

    @Override
    protected boolean withPersistentBar() {
        return true;
    }

    /**
     * The same result decides whether the background drawable is loaded at the end of
     * onViewCreated.
     */
    @Override
    protected boolean withBackgroundImage() {
        // display picture as background if NORNETIA_SPONSORSHIP or CLUB_SPONSORSHIP on Wellness+ or Smile Club white labels
        return (mType == Type.CLUB_SPONSORSHIP || mType == Type.NORNETIA_SPONSORSHIP)
               && (HelpUtils.isWellnessPlusWhiteLabel()
                   || HelpUtils.isSmileClubWhiteLabel());
    }

    /**
     * Left empty, so paging through this screen sends no analytics.
     */
    @Override
    protected void sendAnalyticsEvent(int pageNumber) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Restore arguments
        Bundle arguments = getArguments();
        // Bundle.getInt returns 0 for a missing key, which maps to NORNETIA_SPONSORSHIP; a value
        // with no matching constant gives null.
        mType = Type.fromInteger(arguments.getInt(BUNDLE_KEY_TYPE));

        // Set reference to share for CLUB_SPONSORSHIP & BOOKING_SPONSORSHIP
        if (arguments.containsKey("club")) {// CLUB_SPONSORSHIP
            mClub = ParcelableUtils.unmarshall(arguments.getByteArray("club"),
                                               ClubPreview.CREATOR);

        }
        if (arguments.containsKey("booking")) {// BOOKING_SPONSORSHIP
            mBooking = ParcelableUtils.unmarshall(arguments.getByteArray("booking"),
                                                  Booking.CREATOR);
        }

        // The fields are set above this call, so they are ready if the base class builds the pager
        // adapter during it. mBottomBarButtonsView and mBackgroundImageView are used only after
        // it.
        super.onViewCreated(view, savedInstanceState);

        // Setup bottom bar
        mBottomBarButtonsView.setButton(R.id.bottom_bar_generic_button,
                                        getString(mType == Type.NORNETIA_SPONSORSHIP
                                                  ? R.string.invite_friends
                                                  : R.string.lets_go),
                                        v -> {
                                            // Without connectivity nothing is launched and an
                                            // error message is shown instead.
                                            if (NetworkUtils.isConnectivityAvailable()) {
                                                final String rightClickableTitle = getString(R.string.main_menu_item_sponsorship);

                                                String emailSubject = "";
                                                String emailBody = "";
                                                // For the app type both strings stay empty, because
                                                // the list fragment builds its own text for that
                                                // case in shareInformation. The club and booking
                                                // types fill them from the shared object.
                                                switch (mType) {
                                                    case NORNETIA_SPONSORSHIP:
                                                        // Any gender other than MALE gets the feminine
                                                        // ambassador string.
                                                        int resIdAmbassador = User.getLoggedUser().getGender()
                                                                              == Gender.MALE
                                                                              ? R.string.ambassador_male
                                                                              : R.string.ambassador_female;
                                                        final String presentationTitle = getString(R.string.sponsorship_subtitle, getString(
                                                                resIdAmbassador).toLowerCase(), getString(R.string.application_name));
                                                        break;
                                                    case CLUB_SPONSORSHIP:
                                                        emailSubject = getString(R.string.sponsorship_club_presentation_title, mClub.name);
                                                        emailBody = getString(R.string.sharing_club_title, mClub.name);

                                                        // The subject finally sent is the club's sponsorship
                                                        // contentProspect text, which replaces the subject
                                                        // formatted just above.
                                                        emailSubject = mClub.getSponsorshipClub().contentProspect;
                                                        break;
                                                    case BOOKING_SPONSORSHIP:
                                                        emailSubject = getString(R.string.sponsorship_class_presentation_title, mBooking.getName());
                                                        emailBody = getString(R.string.sharing_class_title, mBooking.getName());

                                                        // The booking's club supplies the sponsorship class
                                                        // text that ends up as the subject.
                                                        emailSubject = mBooking.club.getSponsorshipClass().contentProspect;
                                                        break;
                                                }

                                                // Opens the contact search with a fade, and the type
                                                // value lets the list fragment choose how to build
                                                // its share text.
                                                UIUtils.startActivityFade(SponsorshipFragment.this,
                                                                          SearchActivity.newInstance(SearchActivity.SearchType.SPONSORSHIP,
                                                                                                     SponsorshipUserListFragment
                                                                                                             .createBundle(
                                                                                                                     emailBody,
                                                                                                                     emailSubject,
                                                                                                                     mType.getValue())));
                                            }
                                            else {
                                                showErrorMessage(getString(R.string.no_internet_connection_subtitle));
                                            }
                                        });

        // Load background picture
        if (withBackgroundImage()) {
            GlideUtils.loadImage(getContext(), R.drawable.presentation_sponsorship_form,
                                 mBackgroundImageView);
        }

        // Animates the persistent footer holding the button into view once the button is
        // configured.
        UIUtils.animatePersistentFooter(getActivity(), mBottomBarButtonsView, true);
    }

    // ***************************************
    // Inner classes
    // ***************************************
    public enum Type {
        /**
         * Bundles carry these integer values, not the constants, and both fragments decode them
         * with fromInteger.
         */
        NORNETIA_SPONSORSHIP(0), CLUB_SPONSORSHIP(1), BOOKING_SPONSORSHIP(2);
        private final int mValue;

        Type(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Linear scan over the constants; a value with no match, such as 3, returns null.
         */
        public static Type fromInteger(int value) {
            for (Type v : values()) {
                if (v.getValue() == value) {
                    return v;
                }
            }
            return null;
        }
    }
}
