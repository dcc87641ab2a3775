/*
 * Lists the logged user's own bookings grouped under sticky section headers. It needs no day, club
 * or coach: onViewCreated starts a delayed load right away, and the empty-state button only
 * reloads. Each response is turned into rows by ItemBookingMineAdapter.builder, which also
 * receives the adapter's section map, and treatResponse displays them. Rows are wrapper objects,
 * so reading or replacing a booking at a position goes through the Booking wrapper's
 * mBookingPreview field.
 */
package com.nornetia.ui.booking;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.BaseModel;
import com.nornetia.model.booking.BookingPreview;
import com.nornetia.model.booking.MineBookingsList;
import com.nornetia.network.RestApiBooking;
import com.nornetia.network.UrlParameter;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.adapter.ItemBookingMineAdapter;
import com.nornetia.ui.event.RefreshClubRegisterEvent;
import com.nornetia.ui.widget.list.decoration.VSpacesItemDecoration;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookingMineListFragment extends BookingBaseListFragment<BaseModel>{
    private static final String TAG = LogUtils.makeLogTag(BookingMineListFragment.class);
    public static final String NAME = "BookingMineListFragment";

    /**
     * Builds the base bundle with page index -1 and adds nothing else.
     */
    public static Bundle createBundle() {
        return createBundle(-1);
    }

    public static BookingMineListFragment newInstance(Bundle args) {
        BookingMineListFragment fragment = new BookingMineListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadDataListWithDelay();
    }

    @Override
    protected void createAdapterAndSetupList() {
        // Unlike the day list's adapter, this adapter also receives the layout manager.
        mItemBookingAdapter = new ItemBookingMineAdapter(mUniqueId, getContext(), mDataList,
                mLayoutManager, this);
        setupList(new VSpacesItemDecoration(UIUtils.getDpAsPixels(8)), UIUtils.getDpAsPixels(8),
                UIUtils.getDpAsPixels(8), UIUtils.getDpAsPixels(8),
                true);
        mListView.setAdapter(mItemBookingAdapter);

        // The header decoration is added after the spacing decoration from setupList, and the
        // touch listener gets the same decoration instance, so taps are matched to the headers it
        // draws.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration((ItemBookingMineAdapter) mItemBookingAdapter);
        mListView.addItemDecoration(headersDecor);
        StickyRecyclerHeadersTouchListener touchListener
                = new StickyRecyclerHeadersTouchListener(mListView, headersDecor);
        // Header clicks are caught but do nothing.
        touchListener.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View header, int position, long headerId) {
            }
        });
        mListView.addOnItemTouchListener(touchListener);
    }

    @Override
    protected void sendRequest(String pageKey, String pagingKey, List<UrlParameter> urlParameters) {
        mNetworkPendingGetRequest
                = getWebServicesModule().provideRestApiBooking().getMineBookingsList(
                new RestApiBooking.OnGetMineBookingsListListener() {
                    @Override
                    public void onResult(MineBookingsList mineBookingsList) {
                        if (isAdded()) {
                            LogUtils.LOGD(TAG, "Successful to getMineBookingsList() #");
                            // The adapter's current section map is passed to builder together with
                            // the response.
                            treatResponse(null, ItemBookingMineAdapter.builder(mineBookingsList,
                                    ((ItemBookingMineAdapter) mItemBookingAdapter).getMapSections()));
                        }
                    }

                    @Override
                    public void onFailure(GenericException e) {
                        if (isAdded()) {
                            LogUtils.LOGE(TAG,
                                    "Failed to getMineBookingsList() # " + e.toString(), e);
                            showLoadingDataFailed(e);
                        }
                    }
                });
    }

    @Override
    protected BookingPreview getBookingFromPosition(int position) {
        // The row at the position is cast to ItemBookingMineAdapter.Booking, so callers must pass
        // positions that hold bookings, not other rows.
        return ((ItemBookingMineAdapter.Booking)((ItemBookingMineAdapter)mItemBookingAdapter).getData().get(position)).mBookingPreview;
    }

    @Override
    protected void setBookingToPosition(int position, BookingPreview bookingPreview) {
        ((ItemBookingMineAdapter.Booking)((ItemBookingMineAdapter)mItemBookingAdapter).getData().get(position)).mBookingPreview = bookingPreview;
    }


   /*************************************************************************
     ****************************** NO DATA **********************************
     *************************************************************************/

    @Override
    protected String getNoResultTitle() {
        return getString(R.string.booking_no_subcriptions_title);
    }

    @Override
    protected String getNoResultSubTitle() {
        return getString(R.string.booking_no_subcriptions_subtitle);
    }

    @Override
    protected View.OnClickListener getNoDataAvailableActionListener() {
        return v -> loadDataList();
    }

    @Override
    protected String getNoDataAvailableActionTitle() {
        return getString(R.string.refresh);
    }

    /*************************************************************************
     ******************************** EVENTS *********************************
     *************************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshClubRegisterEvent event) {
        LogUtils.LOGD(TAG, "Refresh club profile (RefreshClubRegisterEvent)");

        // A club registration refresh closes this screen through exit instead of reloading the
        // list.
        exit();
    }

    /*************************************************************************
     ***************************** LOGGED USER *******************************
     *************************************************************************/

    @Override
    protected boolean isLoggedUserBookings() {
        // This list holds the logged user's own bookings.
        return true;
    }
}
