/*
 * Shows a list of booking cards: each item gets a wide image, a start time, a duration with an
 * icon, a price or discount label, tags or a state label, and an optional toggle button to
 * register. The adapter builds BookingViewHolder rows from item_booking_view and sends every bind
 * to the static onBindDataBooking. That method is public so ItemBookingMineAdapter can reuse the
 * same holder and binding. Card colours come from the preview's own colour and contrast. Taps on a
 * row and on the toggle are passed to an ItemBookingListener, which the adapter stores through
 * setListener.
 */
package com.nornetia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.Contrast;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.booking.BookingPreview;
import com.nornetia.model.booking.BookingState;
import com.nornetia.model.booking.BookingTag;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.ui.widget.CustomTagGroup;
import com.nornetia.ui.widget.ToggleButtonView;
import com.nornetia.ui.widget.list.BaseRecyclerViewHolder;
import com.nornetia.ui.widget.text.BackgroundLabelTextView;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.UIUtils;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class ItemBookingAdapter extends HFRecyclerViewAdapter<BookingPreview, ItemBookingAdapter.BookingViewHolder> {

    public static class BookingViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.root)
        public MaterialCardView mRootView;

        @BindView(R.id.container)
        public View mContainerView;

        @BindView(R.id.image)
        public ImageView mImageView;

        @BindView(R.id.time)
        public AppCompatTextView mTimeTextView;

        @BindView(R.id.name)
        public AppCompatTextView mNameTextView;

        @BindView(R.id.duration)
        public AppCompatTextView mDurationTextView;

        @BindView(R.id.price)
        public BackgroundLabelTextView mPriceTextView;

        @BindView(R.id.discount)
        public BackgroundLabelTextView mDiscountTextView;

        @BindView(R.id.premium)
        public AppCompatImageView mPremiumIconView;

        @BindView(R.id.state)
        public AppCompatTextView  mStateTextView;

        @BindView(R.id.tags)
        public CustomTagGroup     mBookingTagsView;

        @BindView(R.id.button)
        public ToggleButtonView   mButtonView;

        /**
         * Read once when the holder is built, from the application context, so a change to the
         * device's 24-hour setting only reaches holders created afterwards.
         */
        final boolean mIs24H;

        public BookingViewHolder(View view, Context context) {
            super(view);

            ButterKnife.bind(this, view);

            // set right width image
            mImageView.getLayoutParams().width = Math.round(UIUtils.getScreenWidth() / 3.5f);
            // Sizes follow the screen width. On a 1080 px screen the image is round(1080 / 3.5) =
            // 309 px wide, and the container is round(309 / 1.3) = 238 px tall.
            mContainerView.getLayoutParams().height = Math.round(mImageView.getLayoutParams().width / 1.3f);
            mIs24H = DateFormat.is24HourFormat(MyApplication.getInstance());

            // sync selector
            mButtonView.setOnCheckBeforeSelect(HelpUtils.isUjaiWhiteLabel());

            // The price and discount labels are primed through UIUtils once per holder with an
            // empty value; each bind then overwrites their text with setText.
            UIUtils.setAbstractItemPrice("", mPriceTextView, context);
            UIUtils.setAbstractItemDiscount("", mDiscountTextView, context);

            if (HelpUtils.isWellnessPlusWhiteLabel()) {
                mButtonView.setTranslucentBackgroundSelect(false);
            }
        }

        @Override
        public void onClearHolder(Context context) { }

    }

    /**
     * The listener is set before the data, so it is already in place when the rows first bind.
     */
    public ItemBookingAdapter(long instanceId, Context context, ArrayList<BookingPreview> datas, ItemBookingListener listener) {
        super(instanceId, context);

        setListener(listener);
        setData(datas);
    }

    @Override
    public void onBindDataItemViewHolder(BookingViewHolder holder, int position) {
        // Passes withAction as false, so in this list an open booking (zero maximum participants)
        // never shows the action button.
        onBindDataBooking(holder, position, getData().get(position), (ItemBookingListener) getListener(), false, getContext());
    }

    /**
     * Binds one booking card. A holder may be recycled from another item, so each branch sets
     * visibility both ways rather than relying on the layout defaults. Several later steps
     * override earlier ones: the button step can hide the state label again, and it resets the
     * check-before-select flag set in the constructor.
     */
    public static void onBindDataBooking(
            final BookingViewHolder holder,
            final int position,
            final BookingPreview preview,
            final ItemBookingListener listener,
            boolean withAction,
            final Context context) {

        // A maximum of zero participants is treated as an open booking. Such a booking only gets
        // the action button when withAction is true.
        final boolean isOpenBooking = preview.nbMaxParticipants == 0;
        final BookingPreview.StateContext stateContext = preview.getStateContext(true);

        // create default color
        int imageColor = ContextCompat.getColor(context, R.color.background_5);
        int leftIconColor = ContextCompat.getColor(context, R.color.text_4_color);
        int timeColor = ContextCompat.getColor(context, R.color.text_1_color);
        int dateColor = ContextCompat.getColor(context, R.color.text_2_color);
        int actionColor = ContextCompat.getColor(context, R.color.theme_primary);

        // Without a preview colour the theme defaults stay in place. With one, the card takes that
        // colour. A null or LIGHT contrast turns the icon, name, duration and selected-button text
        // white. Any other contrast only switches the duration text to the theme primary colour.
        if (!TextUtils.isEmpty(preview.color)) {

            imageColor = HelpUtils.toColor(preview.color);

            if (preview.contrast == null || preview.contrast == Contrast.LIGHT) {
                leftIconColor = Color.WHITE;
                timeColor = Color.WHITE;
                dateColor = Color.WHITE;
                actionColor = Color.WHITE;
            } else {
                dateColor = ContextCompat.getColor(context, R.color.theme_primary);
            }
        }

        holder.mButtonView.setSelectedTextColor(actionColor);
        holder.mRootView.setCardBackgroundColor(imageColor);

        holder.mNameTextView.setTextColor(timeColor);
        holder.mDurationTextView.setTextColor(dateColor);

        GlideUtils.loadImage(context, UIUtils.getMediumWideImageUrl(preview.getImages()), R.drawable.default_background_medium_wide_logo, holder.mImageView, false);

        holder.mNameTextView.setText(preview.getName());

        // Start date
        holder.mTimeTextView.setText(formatTime(preview.startedAt, holder.mIs24H, timeColor, context));

        // Duration
        String duration = preview.getFormattedDuration(false);

        // The icon is 14 dp, tinted with leftIconColor. It is a video icon for isVisio previews
        // and a clock icon otherwise.
        ImageSpan iconSpan = UIUtils.createIconSpan(
                preview.isVisio ? R.drawable.ic_video : R.drawable.ic_time,
                UIUtils.getDpAsPixels(14),
                leftIconColor,
                context);

        // The leading "i" is a placeholder that the ImageSpan draws over, covering index 0 to 1;
        // the space separates the icon from the text. For a duration of "45 min" the text is "i 45
        // min", and only the "i" is replaced by the icon.
        String value = "i " + duration;
        SpannableString spannable = new SpannableString(value);
        spannable.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.mDurationTextView.setText(spannable);

        // price / discount
        if (preview.isPremium) {
            holder.mPremiumIconView.setVisibility(View.VISIBLE);
        } else {
            holder.mPremiumIconView.setVisibility(View.GONE);
        }

        // Full-access or already-subscribed items hide both labels. Otherwise the price is shown,
        // and the discount label appears only when purchase.ads is non-empty.
        if (HelpUtils.isFullAccessItem(preview.purchase, preview.isPremium, preview.needSubscription, preview.getAuthor()) || preview.isSubscribed()) {
            holder.mPriceTextView.setVisibility(View.GONE);
            holder.mDiscountTextView.setVisibility(View.GONE);
        } else {
            holder.mPriceTextView.setText(preview.purchase.price);
            holder.mDiscountTextView.setText(preview.purchase.ads);
            holder.mPriceTextView.setVisibility(View.VISIBLE);
            holder.mDiscountTextView.setVisibility(TextUtils.isEmpty(preview.purchase.ads) ? View.GONE : View.VISIBLE);
        }

        // tags
        if (HelpUtils.isUjaiWhiteLabel()) {
            setTags(BookingTag.from(preview.category), holder.mBookingTagsView);
        } else {
            holder.mBookingTagsView.setVisibility(View.GONE);
        }
        
        // set state
        if (!HelpUtils.isUjaiWhiteLabel()) {
            // Finished bookings hide the label. The main text and the tint of the label's
            // background both come from the state context obtained with true.
            holder.mStateTextView.setVisibility(preview.isFinished() ? View.GONE : View.VISIBLE);
            holder.mStateTextView.setText(context.getString(stateContext.mStringResId));
            // the card also says what the detail adds (a full class's waiting list)
            int additional = preview.getStateContext(false).mAdditionalStringResId;
            if (additional != 0) {
                // Joins the extra text with a middle dot, for example "Full · Waiting list".
                holder.mStateTextView.append(" · " + context.getString(additional));
            }

            UIUtils.setBackgroundColor(holder.mStateTextView.getBackground(), ContextCompat.getColor(context, stateContext.mColorResId));
        } else {
            holder.mStateTextView.setVisibility(View.GONE);
        }

        // set button texts and state
        if (!preview.isFinished() && (!isOpenBooking || withAction) && preview.canShowAction() && preview.state != null) {
            holder.mButtonView.setSelectedText(context.getString(preview.isPurchaseEnabled() ? R.string.booked : R.string.registered));
            // When purchase is disabled, the label is "participate" only when
            // isWellnessPlusWhiteLabel is true and there are at least 200 places. For example, 250
            // places gives "participate", while 20 places gives "register".
            holder.mButtonView.setUnselectedText(
                    context.getString(preview.isPurchaseEnabled() ? R.string.details :
                            (HelpUtils.isWellnessPlusWhiteLabel() && preview.nbMaxParticipants >= 200 ? R.string.participate : R.string.register))
            );

            // Purchasable items, and outbound-call locations the user has not yet joined, must be
            // checked before the toggle selects.
            holder.mButtonView.setOnCheckBeforeSelect(preview.isPurchaseEnabled() || (preview.isOutboundCallLocation() && !preview.isSubscribed()));

            holder.mButtonView.setVisibility(View.VISIBLE);
            holder.mButtonView.setSelected(preview.isSubscribed());
            // When the button shows, the state label set above is hidden again for ATTENDING
            // bookings and when isUjaiWhiteLabel is true.
            holder.mStateTextView.setVisibility((HelpUtils.isUjaiWhiteLabel() || preview.state == BookingState.ATTENDING) ?
                    View.GONE : View.VISIBLE);
            holder.mButtonView.setOnClickToggleListener((v, selected) -> {
                if (listener != null) {
                    // Sends the opposite of the preview's current subscription rather than the
                    // toggle's selected argument. The position is the one captured at bind time.
                    listener.subscribe(position, !preview.isSubscribed(), preview.getName()); // revert current value
                }
            });
        } else {
            holder.mButtonView.setVisibility(View.GONE);
        }

        // on click
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.showBooking(preview);
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // UTILS
    // ---------------------------------------------------------------------------------------------

    // format start time, with a 12-hour suffix when the device is not in 24-hour mode
    private static SpannableString formatTime(DateTime time, boolean is24H, int textColor, Context context) {
        // The time part is styled separately from the 12-hour suffix. If hhmm has 5 characters and
        // the suffix 2, the spans cover [0,5) and [5,7).
        String hhmm = TimeUnits.dateTimeToHHMM(time, false);
        String amPm = is24H ? "" : TimeUnits.get12HourFormat(time);

        String output = hhmm + amPm;

        SpannableString spannable = new SpannableString(output);
        spannable.setSpan(new TextAppearanceSpan(context, R.style.ItemBookingTime), 0, hhmm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span is added on top of the text appearance so the time follows the card's
        // contrast colour.
        spannable.setSpan(new ForegroundColorSpan(textColor), 0, hhmm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // In 24-hour mode the suffix is empty, so no span is set on an empty range.
        if (!TextUtils.isEmpty(amPm)) {

            spannable.setSpan(new TextAppearanceSpan(context, R.style.ItemBookingTime24h), hhmm.length(), hhmm.length() + amPm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(textColor), hhmm.length(), hhmm.length() + amPm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    // ---------------------------------------------------------------------------------------------
    // UTILS
    // ---------------------------------------------------------------------------------------------

    private static void setTags(ArrayList<BookingTag> tags, CustomTagGroup bookingTagsView) {
        // A null or empty tag list hides the tag group, so no stale tags remain from a recycled
        // holder.
        if (tags != null && tags.size() > 0) {
            bookingTagsView.setTags(tags);
            bookingTagsView.setVisibility(View.VISIBLE);
        } else {
            bookingTagsView.setVisibility(View.GONE);
        }
    }

    @Override
    public BookingViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_view, parent, false);
        // The holder gets the adapter's context, not the parent's, for its initial label setup.
        return new BookingViewHolder(view, getContext());
    }

    public interface ItemBookingListener extends BaseRecyclerViewAdapter.ItemBaseListener {
        void showBooking(BookingPreview value);

        /**
         * The first argument is the bound row position, the second the requested subscription
         * state, and the third the booking's name.
         */
        void subscribe(int position, boolean subscribed, String textToRemove);
    }

}
