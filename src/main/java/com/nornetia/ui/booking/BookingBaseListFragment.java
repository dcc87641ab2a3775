/*
 * Shows a paging list of bookings and lets the user book or cancel a class from its card. The
 * fragment listens on the event bus while attached. It loads rows through the subclass's
 * sendRequest when data loading starts, on swipe-to-refresh and on retry. Responses come back
 * through treatResponse or showLoadingDataFailed, which stop the spinners and show either the rows
 * or the empty or failure panel. A card toggle goes through subscribe to the static
 * sendSubscription, which picks one of four API calls; onSubscriptionResult then stores an updated
 * copy of the row and posts a refresh event. mDataList is shared by loading and subscription
 * callbacks, so positions are checked against it again whenever a callback arrives.
 */
package com.nornetia.ui.booking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nornetia.R;
import com.nornetia.jobs.booking.BookingJob;
import com.nornetia.model.DataList;
import com.nornetia.model.booking.BookingPreview;
import com.nornetia.model.booking.BookingState;
import com.nornetia.model.user.ResponseStringMessage;
import com.nornetia.network.Pagination;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiBooking;
import com.nornetia.network.UrlParameter;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.adapter.HFRecyclerViewAdapter;
import com.nornetia.ui.adapter.ItemBookingAdapter;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.event.RefreshBookingsEvent;
import com.nornetia.ui.widget.list.PagingRecyclerView;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the booking lists (a day of the schedule, my bookings): loads its rows through
 * sendRequest, shows them with the subclass adapter, an empty or failure state otherwise, and books
 * or cancels a class when its card button is toggled. As a page of the schedule it leaves the
 * toolbar to its parent.
 */
public abstract class BookingBaseListFragment<T> extends BaseFragment implements ItemBookingAdapter.ItemBookingListener {

    private static final String TAG = LogUtils.makeLogTag(BookingBaseListFragment.class);

    protected HFRecyclerViewAdapter mItemBookingAdapter;
    /**
     * Rows behind the adapter: the same list object is handed to setData, emptied on refresh or on
     * a first page, and appended for later pages, and card positions index into it.
     */
    protected final ArrayList<T> mDataList = new ArrayList<>();
    protected PagingRecyclerView mListView;
    protected LinearLayoutManager mLayoutManager;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mLoadingView;
    private View mNoResultView;
    private TextView mNoResultTitleView;
    private TextView mNoResultSubtitleView;
    private Button mNoResultActionView;

    /**
     * Only the page index goes in the bundle, under BUNDLE_KEY_PAGE_INDEX.
     */
    public static Bundle createBundle(int pageIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_PAGE_INDEX, pageIndex);
        return bundle;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so events reach the fragment only between
        // attach and detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // With a parent fragment, or a BaseActivity that already has a toolbar, the view is
        // inflated here and its own toolbar hidden; otherwise BaseFragment builds the view.
        if (getParentFragment() != null || (getActivity() instanceof BaseActivity
                && ((BaseActivity) getActivity()).getActionBarToolbar() != null)) {
            // A page of the schedule (or a list in a screen with its own toolbar): the host keeps
            // the action bar
            View view = inflateView(layoutInflater, container);
            view.findViewById(R.id.toolbar).setVisibility(View.GONE);
            return view;
        }
        return super.onCreateView(layoutInflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = view.findViewById(R.id.list);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mLoadingView = view.findViewById(R.id.loading_layout);
        mNoResultView = view.findViewById(R.id.no_result_layout);
        mNoResultTitleView = view.findViewById(R.id.no_result_title);
        mNoResultSubtitleView = view.findViewById(R.id.no_result_subtitle);
        mNoResultActionView = view.findViewById(R.id.no_result_action);

        // The layout manager is set before createAdapterAndSetupList, so subclasses can use
        // mListView and mLayoutManager there.
        mLayoutManager = new LinearLayoutManager(getContext());
        mListView.setLayoutManager(mLayoutManager);
        createAdapterAndSetupList();

        // Drops the pending load and empties the list before asking for the first page again;
        // isFromSwipe keeps the centre spinner hidden while the swipe spinner turns.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            cancelPendingGetRequest();
            clearList();
            loadDataList(null, null, false, false, true, false);
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_paging_list;
    }

    @Override
    protected void startDataLoading() {
        loadDataList();
    }

    /**
     * Subclass helper: the horizontal padding goes on both sides, and turning clipping off lets
     * rows scroll through the padded area.
     */
    protected void setupList(RecyclerView.ItemDecoration itemDecoration, int paddingTop, int paddingBottom,
                             int paddingHorizontal, boolean hasFixedSize) {
        if (itemDecoration != null) {
            mListView.addItemDecoration(itemDecoration);
        }
        mListView.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom);
        mListView.setClipToPadding(false);
        mListView.setHasFixedSize(hasFixedSize);
    }

    /**
     * Defers loading to the base class handler instead of requesting at once.
     */
    protected void loadDataListWithDelay() {
        startDataLoadingHandler();
    }

    /**
     * First page (both keys null), centre spinner allowed, not from a swipe, empty panel hidden.
     */
    protected void loadDataList() {
        loadDataList(null, null, false, true, false, false);
    }

    /**
     * @param withLoadingView shows the spinner while the list is empty
     * @param isFromSwipe     the swipe spinner is already showing
     */
    protected void loadDataList(String pageKey, String pagingKey, boolean isNextPage, boolean withLoadingView,
                                boolean isFromSwipe, boolean keepNoResultView) {
        // Without a view the found views belong to no live layout, so nothing is done.
        if (getView() == null) {
            return;
        }
        if (!keepNoResultView) {
            mNoResultView.setVisibility(View.GONE);
        }
        // Offline, no request is sent: the failure panel appears only if there are no rows,
        // otherwise the shown rows stay.
        if (!NetworkUtils.isConnectivityAvailable()) {
            showLoadingDataFailed();
            return;
        }
        // Examples: first load on an empty list shows the spinner; a swipe or a next page with
        // rows already shown keeps it hidden.
        mLoadingView.setVisibility(withLoadingView && mDataList.isEmpty() && !isFromSwipe ? View.VISIBLE : View.GONE);
        // A new empty list is made for every call, so parameters a subclass adds never carry over
        // to the next request.
        List<UrlParameter> urlParameters = new ArrayList<>();
        sendRequest(pageKey, pagingKey, urlParameters);
    }

    /**
     * Null checks let this run before the adapter or views exist; the adapter receives the same,
     * now empty, list.
     */
    protected void clearList() {
        mDataList.clear();
        if (mItemBookingAdapter != null) {
            mItemBookingAdapter.setData(mDataList);
        }
        if (mNoResultView != null) {
            mNoResultView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the rows of a page (a null pagination means the whole list), or the empty state.
     */
    @SuppressWarnings("unchecked")
    protected void treatResponse(Pagination pagination, DataList<T> dataList) {
        // The view may be gone when a late response arrives; then the response is dropped.
        if (getView() == null) {
            return;
        }
        hideLoading();
        // Null pagination or a first page replaces the rows, later pages append: page one with 10
        // items gives 10 rows, page two with 10 more gives 20, and a refreshed first page with 5
        // gives 5.
        if (pagination == null || pagination.isFirst) {
            mDataList.clear();
        }
        // A null list or null items adds nothing, which on a first page leaves the list empty and
        // shows the empty panel.
        if (dataList != null && dataList.items != null) {
            mDataList.addAll(dataList.items);
        }
        mItemBookingAdapter.setData(mDataList);

        // The empty panel depends on the total, so an empty later page leaves earlier rows on
        // screen.
        if (mDataList.isEmpty()) {
            showNoResult(getNoResultTitle(), getNoResultSubTitle(), getNoDataAvailableActionTitle(),
                    getNoDataAvailableActionListener());
        }
    }

    public void showLoadingDataFailed() {
        if (getView() == null) {
            return;
        }
        hideLoading();
        // Rows already shown stay after a failure; only an empty list gets the failure panel with
        // a retry that reloads the first page.
        if (mDataList.isEmpty()) {
            showNoResult(getString(R.string.loading_data_failed_title), getString(R.string.loading_data_failed_subtitle),
                    getString(R.string.retry), v -> loadDataList());
        }
    }

    public void showLoadingDataFailed(GenericException e) {
        LogUtils.LOGE(TAG, "Loading bookings failed " + e, e);
        showLoadingDataFailed();
    }

    private void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The subtitle hides when empty, and the action button shows only with both a listener and a
     * non-empty title, so a subclass returning a null listener hides it.
     */
    private void showNoResult(String title, String subtitle, String actionTitle, View.OnClickListener actionListener) {
        mNoResultTitleView.setText(title);
        mNoResultSubtitleView.setText(subtitle);
        mNoResultSubtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        mNoResultActionView.setText(actionTitle);
        mNoResultActionView.setOnClickListener(actionListener);
        mNoResultActionView.setVisibility(actionListener != null && !TextUtils.isEmpty(actionTitle) ? View.VISIBLE : View.GONE);
        mNoResultView.setVisibility(View.VISIBLE);
    }

    /**
     * Default empty-state action reloads the first page; subclasses may override it.
     */
    protected View.OnClickListener getNoDataAvailableActionListener() {
        return v -> loadDataList();
    }

    protected String getNoDataAvailableActionTitle() {
        return getString(R.string.refresh);
    }

    // ---------------------------------------------------------------------------------------------
    // ItemBookingListener
    // ---------------------------------------------------------------------------------------------

    @Override
    public void showBooking(BookingPreview booking) {
        // Details open only when mMultiClicksFilter.isClickEnable() lets this click through.
        if (mMultiClicksFilter.isClickEnable()) {
            UIUtils.startActivityFade(this, BookingDetailsActivity.newInstance(BookingDetailsActivity.createBundle(booking)));
        }
    }

    /**
     * Books (or joins the waiting list) when subscribed is true, cancels otherwise. A class to pay
     * or to be called back for opens its details instead.
     */
    @Override
    public void subscribe(int position, boolean subscribed, String bookingName) {
        // A card position can be stale, negative or past the end of the list; then the toggle is
        // ignored.
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        BookingPreview booking = getBookingFromPosition(position);
        // Booking a class with purchase enabled, or at an outbound-call location the user isn't
        // subscribed to, opens the details instead; cancelling always takes the network path
        // below.
        if (subscribed && (booking.isPurchaseEnabled() || (booking.isOutboundCallLocation() && !booking.isSubscribed()))) {
            showBooking(booking);
            return;
        }
        if (!NetworkUtils.isConnectivityAvailable()) {
            // Rebinding the card puts its toggled button back to the state stored in the row.
            mItemBookingAdapter.notifyItemChanged(position);
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
            return;
        }
        // Both onSubscriptionResult and onSubscriptionFailed call destroyCurrentDialog, closing
        // this popup.
        showWaitingPopup();
        // The callbacks keep the position and the row read now; the list may change before they
        // run, so they check the position again.
        sendSubscription(getWebServicesModule().provideRestApiBooking(), booking, subscribed, new SubscriptionListener() {
            @Override
            public void onResult(RestApiBase.ResultCode resultCode, BookingState newState) {
                onSubscriptionResult(position, booking, resultCode, newState);
            }

            @Override
            public void onFailure(GenericException e) {
                onSubscriptionFailed(position, e);
            }
        });
    }

    /**
     * Package-private so other classes of this package can call sendSubscription with their own
     * handling.
     */
    interface SubscriptionListener {
        void onResult(RestApiBase.ResultCode resultCode, BookingState newState);

        /**
         * @param e null when the class takes no booking of the user (full without a waiting list...)
         */
        void onFailure(GenericException e);
    }

    /**
     * Books the class (or joins the waiting list of a full one) when subscribe is true, cancels the
     * place (or leaves the waiting list) otherwise; a successful change is posted as a BookingJob event.
     */
    static void sendSubscription(RestApiBooking api, BookingPreview booking, boolean subscribe, SubscriptionListener listener) {
        // The embedded club's id wins; clubId is used when no club object is attached.
        long clubId = booking.club != null ? booking.club.id : booking.clubId;
        // Booking: whether the class offers a waiting-list place. Cancelling: whether the user is
        // currently on the waiting list.
        boolean waitingList = subscribe ? booking.canSubscribeOnWaitingList() : booking.state == BookingState.WAITING;
        // Examples: booking with a waiting list gives WAITING, booking without gives ATTENDING,
        // cancelling from WAITING gives CAN_WAITING, any other cancel gives CAN_ATTENDING. The
        // state is set before the request and passed on even for an ERROR result.
        BookingState newState = subscribe ? (waitingList ? BookingState.WAITING : BookingState.ATTENDING)
                : (waitingList ? BookingState.CAN_WAITING : BookingState.CAN_ATTENDING);
        // Every result but ERROR posts the booking job event; the listener gets every result
        // together with the precomputed state.
        Consumer<RestApiBase.ResultCode> onResult = resultCode -> {
            if (resultCode != RestApiBase.ResultCode.ERROR) {
                EventBus.getDefault().post(subscribe ? new BookingJob.SubscribeEventJob(true, booking.id, waitingList)
                        : new BookingJob.UnsubscribeEventJob(true, booking.id, waitingList));
            }
            listener.onResult(resultCode, newState);
        };
        // The waiting-list test comes first, so a class offering a waiting-list place is joined
        // that way even when canSubscribe would also hold.
        if (subscribe && waitingList) {
            api.subscribeBookingWaitingList(new RestApiBooking.OnSubscribeBookingWaitingListListener() {
                @Override
                public void onResult(RestApiBase.ResultCode resultCode) {
                    onResult.accept(resultCode);
                }

                @Override
                public void onFailure(GenericException e) {
                    listener.onFailure(e);
                }
            }, clubId, booking.id, UUID.randomUUID().toString(), false);
        } else if (subscribe && booking.canSubscribe()) {
            api.subscribeBooking(new RestApiBooking.OnSubscribeBookingListener() {
                @Override
                public void onResult(RestApiBase.ResultCode resultCode) {
                    onResult.accept(resultCode);
                }

                @Override
                public void onFailure(GenericException e) {
                    listener.onFailure(e);
                }
            }, clubId, booking.id, UUID.randomUUID().toString(), false);
        } else if (subscribe) {
            // Neither a place nor a waiting list: no request is sent and the failure path runs
            // with a null exception.
            listener.onFailure(null);
        } else if (waitingList) {
            api.unsubscribeBookingWaitingList(new RestApiBooking.OnUnsubscribeBookingWaitingListListener() {
                @Override
                public void onResult(RestApiBase.ResultCode resultCode) {
                    onResult.accept(resultCode);
                }

                @Override
                public void onFailure(GenericException e) {
                    listener.onFailure(e);
                }
            }, clubId, booking.id, false);
        } else {
            api.unsubscribeBooking(new RestApiBooking.OnUnsubscribeBookingListener() {
                @Override
                public void onResult(ResponseStringMessage responseMessage, RestApiBase.ResultCode resultCode) {
                    onResult.accept(resultCode);
                }

                @Override
                public void onFailure(GenericException e) {
                    listener.onFailure(e);
                }
            }, clubId, booking.id, false);
        }
    }

    private void onSubscriptionResult(int position, BookingPreview booking, RestApiBase.ResultCode resultCode, BookingState newState) {
        // The fragment may have left its activity while the request ran; then nothing is updated.
        if (!isAdded()) {
            return;
        }
        if (resultCode == RestApiBase.ResultCode.ERROR) {
            onSubscriptionFailed(position, null);
            return;
        }
        destroyCurrentDialog();
        // A copy is changed and stored through setBookingToPosition rather than changing the row
        // in place. Example with 7 participants: booking gives 8, cancelling an ATTENDING place
        // gives 6, never below 0, and waiting-list changes keep 7.
        BookingPreview updated = new BookingPreview(booking);
        if (newState == BookingState.ATTENDING) {
            updated.nbParticipants++;
        } else if (booking.state == BookingState.ATTENDING) {
            updated.nbParticipants = Math.max(0, updated.nbParticipants - 1);
        }
        updated.state = newState;
        // The position was non-negative when the toggle happened, so only the upper bound is
        // checked again.
        if (position < mDataList.size()) {
            setBookingToPosition(position, updated);
            mItemBookingAdapter.notifyItemChanged(position);
        }
        // WAITING gets the waiting-list message; otherwise the message follows whether the copy
        // counts as subscribed.
        showTipMessage(getString(newState == BookingState.WAITING ? R.string.booking_booked_waiting_list
                : updated.isSubscribed() ? R.string.booking_subscribe_successful : R.string.booking_unsubscribe_successful));
        // The other days (and my bookings) show the server state again
        EventBus.getDefault().post(new RefreshBookingsEvent());
        // In the user's own bookings a cancelled class no longer belongs, so the list is reloaded
        // from the first page.
        if (isLoggedUserBookings() && !updated.isSubscribed()) {
            clearList();
            loadDataList();
        }
    }

    /**
     * e is null for an ERROR result or a class with no bookable place; the generic failure text is
     * passed along with it.
     */
    private void onSubscriptionFailed(int position, GenericException e) {
        if (!isAdded()) {
            return;
        }
        LogUtils.LOGE(TAG, "Booking subscription change failed " + e, e);
        destroyCurrentDialog();
        // Rebinding restores the card button, since the server change didn't happen.
        if (position < mDataList.size()) {
            // Puts the card button back in its state
            mItemBookingAdapter.notifyItemChanged(position);
        }
        showTipMessage(e, getString(R.string.booking_subscribe_failed));
    }

    /**
     * Builds mItemBookingAdapter and may call setupList; it runs once the list view and layout
     * manager are set.
     */
    protected abstract void createAdapterAndSetupList();

    /**
     * urlParameters is a new, empty, modifiable list; treatResponse and showLoadingDataFailed are
     * the paths that stop the spinners.
     */
    protected abstract void sendRequest(String pageKey, String pagingKey, List<UrlParameter> urlParameters);

    /**
     * Positions match the indexes of mDataList, which subscribe bounds-checks against.
     */
    protected abstract void setBookingToPosition(int position, BookingPreview bookingPreview);

    protected abstract BookingPreview getBookingFromPosition(int position);

    /**
     * True makes a successful cancel reload the list.
     */
    protected abstract boolean isLoggedUserBookings();

    protected abstract String getNoResultTitle();

    protected abstract String getNoResultSubTitle();
}
