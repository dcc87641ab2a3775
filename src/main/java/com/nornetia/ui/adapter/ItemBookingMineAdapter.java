/*
 * Shows the user's bookings grouped under sticky day headers. builder turns the bookings into
 * Booking items, each linked to a Section keyed by its start day, and numbers sections in the
 * order they first appear. That section number is the sticky header id, and the header shows the
 * section's formatted date. Rows reuse ItemBookingAdapter's layout and its static bind with
 * actions enabled. The section map is passed in by the caller, and the adapter keeps one that
 * getMapSections exposes. Passing the same map into later builder calls keeps existing days on
 * their sections and numbers new days after them.
 */
package com.nornetia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.model.BaseModel;
import com.nornetia.model.DataList;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.booking.BookingPreview;
import com.nornetia.model.booking.MineBookingsList;
import com.nornetia.ui.widget.list.BaseRecyclerViewHolder;
import com.nornetia.util.LogUtils;

import java.util.ArrayList;

public class ItemBookingMineAdapter extends StickyHeaderRecyclerViewAdapter<BaseModel, BaseRecyclerViewHolder> {

    private static final String TAG = LogUtils.makeLogTag(ItemBookingMineAdapter.class);

    public static class Section extends BaseModel {
        final int    mSectionIndex;
        final String mDate;

        Section(String date, int sectionIndex) {
            mSectionIndex = sectionIndex;
            // Holds the index used as the header id, and the date already formatted for display.
            mDate = TimeUnits.dateToEEEEDMMMM(date);
        }
    }

    public static class Booking extends BaseModel {

        public BookingPreview mBookingPreview;

        final Section mSection;

        Booking(BookingPreview bookingPreview, Section section) {
            mSection = section;
            mBookingPreview = bookingPreview;
        }

        /**
         * Rows of the same day share a header id, which is what lets the sticky header group them.
         */
        int getHeaderId() {
            return mSection.mSectionIndex;
        }

    }

    public static class BookingsList extends DataList<BaseModel> {}

    /**
     * For bookings on days A, A and B, with an empty map, A becomes section 0 and B section 1, so
     * the item header ids are 0, 0 and 1. A null list yields no items and a total of 0.
     */
    public static BookingsList builder(MineBookingsList bookings, ArrayMap<String, Section> mapSections) {
        BookingsList data = new BookingsList();
        data.items = new ArrayList<>();

        if (bookings != null) {

            for (BookingPreview booking : bookings) {

                // The server-format date string is the section key; an empty result means the
                // start time could not be converted.
                final String dateFormatDate = TimeUnits.dateTimeToDateServer(booking.startedAt);

                if (!TextUtils.isEmpty(dateFormatDate)) {

                    Section section = mapSections.get(dateFormatDate);

                    if (section == null) {
                        // New sections take the map size as their index, so numbering continues
                        // after sections already in the map.
                        section = new Section(dateFormatDate, mapSections.size());
                        mapSections.put(dateFormatDate, section);
                    }

                    data.items.add(new Booking(booking, section));

                } else {
                    // Bookings whose date cannot be converted are logged and left out of the
                    // items.
                    LogUtils.LOGE(TAG, "Impossible to parse datetime server: " + booking.startedAt);
                }
            }
        }

        // The total counts every booking passed in, including any skipped above.
        data.total = bookings != null ? bookings.size() : 0;

        return data;
    }

    public static class BookingHeaderViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.name)
        public AppCompatTextView mSectionNameTextView;

        BookingHeaderViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }

        @Override
        public void onClearHolder(Context context) { }
    }

    public static class BookingViewHolder extends ItemBookingAdapter.BookingViewHolder {

        BookingViewHolder(View view, Context context) {
            super(view, context);
        }

        @Override
        public void onClearHolder(Context context) { }

    }

    private final LinearLayoutManager         mLayoutManager;
    private final ArrayMap<String, Section> mMapSections = new ArrayMap<>();

    public ItemBookingMineAdapter(long instanceId, Context context, ArrayList<BaseModel> sections, LinearLayoutManager layoutManager, ItemBookingAdapter.ItemBookingListener listener) {
        super(instanceId, context);

        mLayoutManager = layoutManager;

        setListener(listener);
        setData(sections);
    }

    @Override
    public int getItemCount() {
        return getData() != null ? getData().size() : 0;
    }

    @Override
    public boolean isPositionVisible(int position) {
        // A position counts as visible when it lies between the first and last visible positions,
        // bounds included.
        return mLayoutManager.findFirstVisibleItemPosition() <= position &&
                mLayoutManager.findLastVisibleItemPosition() >= position;
    }

    public ArrayMap<String, Section> getMapSections() {
        return mMapSections;
    }

    @Override
    public long getHeaderId(int position) {
        // Every data item is cast to Booking. Positions outside the data get -1.
        return position < getData().size() && position >= 0 ? ((Booking) getData().get(position)).getHeaderId() : -1L;
    }

    @Override
    public BaseRecyclerViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_section_view, parent, false);
        return new BookingHeaderViewHolder(view);
    }

    @Override
    public void onBindStickyDataHeaderViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
        Section section = ((Booking) getData().get(position)).mSection;

        BookingHeaderViewHolder headerViewHolder = (BookingHeaderViewHolder) viewHolder;
        headerViewHolder.mSectionNameTextView.setText(section.mDate);
    }

    @Override
    public void onBindDataItemViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
        BookingPreview booking = ((Booking) getData().get(position)).mBookingPreview;

        BookingViewHolder bookingViewHolder = (BookingViewHolder) viewHolder;
        // withAction is true here, so open bookings in this list also show the action button.
        ItemBookingAdapter.onBindDataBooking(bookingViewHolder, position, booking, (ItemBookingAdapter.ItemBookingListener) getListener(), true, getContext());
    }

    @Override
    public BookingViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_view, parent, false);
        // The subclass holder lets this adapter use the shared booking layout under its own holder
        // type.
        return new BookingViewHolder(view, getContext());
    }

}
