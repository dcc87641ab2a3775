/*
 * Renders a list of sections, each with an optional icon, title, caption, header button and a
 * nested list of items drawn by ItemGenericSectionAdapter. getItemViewType turns each section's
 * SectionType into an int view type. onCreateDataItemViewHolder hands that type to a new holder,
 * which fixes the nested list's orientation and spacing and builds its nested adapter once for
 * that type. onBindDataItemViewHolder then feeds the section's items into the nested adapter,
 * turns scrolling on or off, and decides whether the title row acts as a button and which label it
 * shows. One listener and one background color are shared by every holder this adapter creates.
 */
package com.nornetia.ui.adapter.generic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.R2;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.model.generic.Section;
import com.nornetia.model.generic.SectionType;
import com.nornetia.ui.adapter.HFRecyclerViewAdapter;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.ui.widget.list.BaseRecyclerViewHolder;
import com.nornetia.ui.widget.list.SmoothScrollLinearLayoutManager;
import com.nornetia.ui.widget.list.decoration.HSpacesItemDecoration;
import com.nornetia.ui.widget.list.decoration.VSpacesItemDecoration;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.StringUtils;
import com.nornetia.util.UIUtils;

import java.util.ArrayList;

public class ItemSectionAdapter extends HFRecyclerViewAdapter<Section, ItemSectionAdapter.ViewHolder> {

    /** Constants **/
    public static final String SEE_CALENDAR_URL = "/calendar";
    public static final String SEE_EXERCISES = "/exercises";

    /** Types **/
    public static final int VIEW_TYPE_UNKNOWN = 0xffff;
    /**
     * The same int goes to RecyclerView for holder reuse and to the nested adapter as its item
     * type, so every value must be distinct; 0xffff is kept apart for section types with no
     * mapping.
     */
    public static final int VIEW_TYPE_LARGE_PANORAMA = 1;
    public static final int VIEW_TYPE_LARGE_SQUARE = 2;
    public static final int VIEW_TYPE_NORMAL_PANORAMA = 3;
    public static final int VIEW_TYPE_NORMAL_SQUARE = 4;
    public static final int VIEW_TYPE_MEDIUM_PANORAMA = 5;
    public static final int VIEW_TYPE_MEDIUM_SQUARE = 6;
    public static final int VIEW_TYPE_SMALL_PANORAMA = 7;
    public static final int VIEW_TYPE_SMALL_SQUARE = 8;
    public static final int VIEW_TYPE_FILTER = 9;
    public static final int VIEW_TYPE_PICTO = 10;
    public static final int VIEW_TYPE_TIPS_PANORAMA = 11;
    public static final int VIEW_TYPE_TIPS_SQUARE = 12;
    public static final int VIEW_TYPE_CLUBS = 13;
    public static final int VIEW_TYPE_BOOKING = 14;
    public static final int VIEW_TYPE_DIARY_BOOKING = 15;
    public static final int VIEW_TYPE_RECENT_ACTIVITIES = 16;
    public static final int VIEW_TYPE_USER_DATA = 17;
    public static final int VIEW_TYPE_USER_MONTH_ACTIVITIES = 18;
    public static final int VIEW_TYPE_CLUB_SPONSORSHIP = 19;
    public static final int VIEW_TYPE_REQUEST_CONTENTS = 20;
    public static final int VIEW_TYPE_TEAMS = 21;
    public static final int VIEW_TYPE_SHOP_ITEMS = 22;
    public static final int VIEW_TYPE_CODE_ATTACHMENT = 23;
    public static final int VIEW_TYPE_PARTNER_OFFERS = 24;
    public static final int VIEW_TYPE_CONNECTORS = 25;
    public static final int VIEW_TYPE_ADS = 26;
    public static final int VIEW_TYPE_PREMIUM = 27;
    public static final int VIEW_TYPE_CONTACT = 28;
    public static final int VIEW_TYPE_COACHES = 29;
    public static final int VIEW_TYPE_WHITELABEL = 30;
    public static final int VIEW_TYPE_CTA = 31;
    public static final int VIEW_TYPE_CTA2 = 32;
    public static final int VIEW_TYPE_FREE_TRAINING = 33;
    public static final int VIEW_TYPE_MEASUREMENTS = 34;
    public static final int VIEW_TYPE_IDENTIFICATIONS = 35;

    /**
     * Painted on the root of every holder created; the first constructor takes it from a color
     * resource and the second from its caller.
     */
    private int mBackgroundColorSection;

    /**
     * Interface
     */
    public interface ItemSectionListener extends ItemGenericSectionAdapter.ItemGenericListener {

        /**
         * Called when the title row of a section with a visible button is tapped; the listener is
         * also handed to each nested adapter for item taps.
         */
        void onClickSectionButton(Section section);
    }

    /**
     * Holds one section row. RecyclerView reuses holders only among rows of the same view type, so
     * the nested adapter built for that type in the constructor stays valid across rebinds.
     */
    public static class ViewHolder extends BaseRecyclerViewHolder {

        /** Views **/
        @BindView(R2.id.icon_view)
        AppCompatImageView mIconView;

        @BindView(R2.id.title_text_view)
        AppCompatTextView mTitleTextView;

        @BindView(R2.id.caption_text_view)
        AppCompatTextView mCaptionTextView;

        @BindView(R2.id.button)
        View mButton;

        @BindView(R2.id.button_text_view)
        AppCompatTextView mButtonTextView;

        @BindView(R2.id.title_layout)
        View mTitleLayout;

        @BindView(R2.id.list_view)
        RecyclerView mListView;

        @BindView(R2.id.root_section_view)
        View mRootSectionView;

        /** Members **/
        private final ItemGenericSectionAdapter mItemGenericAdapter;

        ViewHolder(long uniqueId, View view, int viewType, ItemSectionListener listener, int backgroundColor, Context context) {
            super(view);
            ButterKnife.bind(this, view);

            mListView.setHasFixedSize(true);

            mRootSectionView.setBackgroundColor(backgroundColor);

            // Filter and picto lists are vertical, the others horizontal
            int orientation;
            if (viewType == VIEW_TYPE_FILTER || viewType == VIEW_TYPE_PICTO) {
                // Vertical lists keep their top and bottom padding but drop side padding, and get
                // an 8dp gap between rows.
                mListView.setPadding(0, mListView.getPaddingTop(), 0, mListView.getPaddingBottom());
                mListView.addItemDecoration(new VSpacesItemDecoration(UIUtils.getDpAsPixels(8)));
                orientation = LinearLayoutManager.VERTICAL;
            } else {
                // The dimension is read in pixels and rounded to a whole pixel, so 12.6 becomes
                // 13.
                int spaceWidth = Math.round(context.getResources().getDimension(R.dimen.abstract_items_horizontal_spacing));
                mListView.addItemDecoration(new HSpacesItemDecoration(spaceWidth));
                orientation = LinearLayoutManager.HORIZONTAL;
            }
            // false means items are laid out in normal order; whether the list may scroll is
            // decided per bind from the item count.
            SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(context, orientation, false);
            mListView.setLayoutManager(layoutManager);

            // The section listener doubles as the nested item listener because ItemSectionListener
            // extends ItemGenericListener.
            mItemGenericAdapter = new ItemGenericSectionAdapter(uniqueId, viewType, listener, context);
            mListView.setAdapter(mItemGenericAdapter);
        }

        ItemGenericSectionAdapter getAdapter() {
            // Reads the adapter back from the list view; the cast holds as long as only the
            // constructor sets it.
            return (ItemGenericSectionAdapter) mListView.getAdapter();
        }

        @Override
        public void onClearHolder(Context context) {

        }
    }

    /**
     * Starts with the default section background and the given sections already loaded.
     */
    public ItemSectionAdapter(long uniqueId, ArrayList<Section> dataItems, ItemSectionListener listener, Context context) {
        super(uniqueId, context);
        mBackgroundColorSection = ContextCompat.getColor(context, R.color.background_1);

        setData(dataItems, false);
        setListener(listener);
    }

    /**
     * Starts with no data, so rows appear only after data is supplied through setData.
     */
    public ItemSectionAdapter(long uniqueId, ItemSectionListener listener, int backgroundColor, Context context) {
        super(uniqueId, context);
        mBackgroundColorSection = backgroundColor;

        setListener(listener);
    }

    @Override
    public int getItemViewType(int position) {
        // A section whose type is null makes this enum switch throw NullPointerException.
        switch (getData().get(position).type) {
            case LARGE_PANORAMA:
                return VIEW_TYPE_LARGE_PANORAMA;
            case NORMAL_PANORAMA:
                return VIEW_TYPE_NORMAL_PANORAMA;
            case MEDIUM_PANORAMA:
                return VIEW_TYPE_MEDIUM_PANORAMA;
            case SMALL_PANORAMA:
                return VIEW_TYPE_SMALL_PANORAMA;
            case LARGE_SQUARE:
                return VIEW_TYPE_LARGE_SQUARE;
            case NORMAL_SQUARE:
                return VIEW_TYPE_NORMAL_SQUARE;
            case MEDIUM_SQUARE:
                return VIEW_TYPE_MEDIUM_SQUARE;
            case SMALL_SQUARE:
                return VIEW_TYPE_SMALL_SQUARE;
            // LIST maps to the filter type, which makes the holder lay its nested list out
            // vertically.
            case LIST:
                return VIEW_TYPE_FILTER;
            case PICTO:
                return VIEW_TYPE_PICTO;
            case TIPS_PANORAMA:
                return VIEW_TYPE_TIPS_PANORAMA;
            case TIPS_SQUARE:
                return VIEW_TYPE_TIPS_SQUARE;
            case CLUBS:
                return VIEW_TYPE_CLUBS;
            case BOOKING:
                return VIEW_TYPE_BOOKING;
            case USER_DATA:
                return VIEW_TYPE_USER_DATA;
            case CURRENT_MONTH_ACTIVITIES:
                return VIEW_TYPE_USER_MONTH_ACTIVITIES;
            case CLUB_SPONSORSHIP:
                return VIEW_TYPE_CLUB_SPONSORSHIP;
            case RECENT_ACTIVITIES:
                return VIEW_TYPE_RECENT_ACTIVITIES;
            case REQUEST_CONTENTS:
                return VIEW_TYPE_REQUEST_CONTENTS;
            case TEAMS:
                return VIEW_TYPE_TEAMS;
            case WHITELABEL:
                return VIEW_TYPE_WHITELABEL;
            case CUSTOM_ACTIONS:
                return VIEW_TYPE_CTA;
            case CUSTOM_ACTIONS2:
                return VIEW_TYPE_CTA2;
            case FREE_TRAINING:
                return VIEW_TYPE_FREE_TRAINING;
            case CODE_ATTACHMENT:
                return VIEW_TYPE_CODE_ATTACHMENT;
            case CONTACT:
                return VIEW_TYPE_CONTACT;
            case PARTNER_OFFERS:
                return VIEW_TYPE_PARTNER_OFFERS;
            case CONNECTORS:
                return VIEW_TYPE_CONNECTORS;
            case IDENTIFICATIONS:
                return VIEW_TYPE_IDENTIFICATIONS;
            case ADS:
                return VIEW_TYPE_ADS;
            case PREMIUM:
                return VIEW_TYPE_PREMIUM;
            case COACHES:
                return VIEW_TYPE_COACHES;
        }

        // Any SectionType without a case ends here; its holder gets a horizontal list and the
        // nested adapter receives 0xffff as its type.
        return VIEW_TYPE_UNKNOWN;
    }

    @Override
    public ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_view, parent, false);
        // The cast relies on both constructors accepting only an ItemSectionListener; a null
        // listener passes through as null.
        return new ViewHolder(mUniqueId, view, viewType, (ItemSectionListener) getListener(), mBackgroundColorSection, getContext());
    }

    @Override
    public void onBindDataItemViewHolder(ViewHolder viewHolder, int position) {

        Section section = getData().get(position);

        // Image
        viewHolder.mIconView.setVisibility(section.images != null ? View.VISIBLE : View.GONE);
        // Visibility is set on every bind because a recycled holder may still show the icon of an
        // earlier section.
        if (section.images != null) {
            GlideUtils.loadImage(getContext(), UIUtils.getSmallImageUrl(section.images), R.drawable.default_background_small_logo,  viewHolder.mIconView);
        }

        // Title
        viewHolder.mTitleTextView.setText(section.name);
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the title.
        viewHolder.mTitleTextView.setVisibility(!TextUtils.isEmpty(section.name) ? View.VISIBLE : View.GONE);

        // Description
        viewHolder.mCaptionTextView.setText(section.caption);
        viewHolder.mCaptionTextView.setVisibility(!TextUtils.isEmpty(section.caption) ? View.VISIBLE : View.GONE);

        // Content
        viewHolder.getAdapter().setOnlyImage(section.onlyImage);
        // Both image mode and items are reset on every bind, since the holder may have shown
        // another section of the same type before.
        viewHolder.getAdapter().setData(section.items);
        SmoothScrollLinearLayoutManager layoutManager = (SmoothScrollLinearLayoutManager) viewHolder.mListView.getLayoutManager();
        // Scrolling is allowed only with two or more items; null, empty or single-item lists stay
        // locked.
        layoutManager.setScrollEnabled(section.items != null && section.items.size() > 1);

        // Button
        boolean isUserData = section.type == SectionType.USER_DATA;
        boolean isClubs = section.type == SectionType.CLUBS;
        boolean isTeams = section.type == SectionType.TEAMS;
        boolean isRecentActivities = section.type == SectionType.RECENT_ACTIVITIES;
        // Counts as a calendar link only when the url is exactly the calendar path and the
        // white-label check is false.
        boolean isCalendar = StringUtils.equals(section.url, SEE_CALENDAR_URL) && !HelpUtils.isCoachingByCathWhiteLabel();

        // The button is hidden when the url is empty or is the calendar path, and none of the
        // calendar, clubs, teams, user-data or recent-activities flags is set. A "/calendar" url
        // under the white label is therefore hidden, while a null url on a CLUBS section still
        // shows one. Any other non-empty url shows "see all".
        if ((TextUtils.isEmpty(section.url) || StringUtils.equals(section.url, SEE_CALENDAR_URL)) && !isCalendar && !isClubs && !isTeams && !isUserData && !isRecentActivities) {
            // No button
            viewHolder.mButton.setVisibility(View.GONE);
            // Clearing the listener stops a recycled title row from still opening the previous
            // section.
            viewHolder.mTitleLayout.setOnClickListener(null);
        } else {
            // Button
            int stringId = R.string.see_all;
            // Labels are checked in a fixed order: clubs, then calendar, teams and user data.
            // Recent activities and plain urls keep "see all".
            if (isClubs) {
                stringId = R.string.see_notifications;
            } else if (isCalendar) {
                stringId = R.string.see_calendar;
            } else if (isTeams) {
                stringId = R.string.see_ranking;
            } else if (isUserData) {
                stringId = R.string.measurements;
            }
            viewHolder.mButtonTextView.setText(getContext().getString(stringId));
            viewHolder.mButton.setVisibility(View.VISIBLE);
            // The lambda captures the section bound here, and the listener is read again at tap
            // time rather than at bind time.
            viewHolder.mTitleLayout.setOnClickListener(v -> {
                if (getListener() != null) {
                    ((ItemSectionListener) getListener()).onClickSectionButton(section);
                }
            });
        }
    }

}
