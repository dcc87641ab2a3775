/*
 * Lists the device's contacts for sponsorship and shares an invitation with the one the user
 * picks, by email or SMS. After the contacts permission check, sendRequest queues a
 * FetchLocalContactsJob for a chunk of contacts starting at mNextIndexFetchLocalContacts. onEvent
 * receives the result on the main thread, wraps it as a paged result for treatResponse and stores
 * the next start index. Selecting a friend opens a dialog of their emails and then phone numbers,
 * and the choice is shared through ShareContentHelper with texts chosen by the SponsorshipFragment
 * type in the arguments. exit cancels pending fetch jobs before leaving.
 */
package com.nornetia.ui.sponsorship;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.util.FetchLocalContactsJob;
import com.nornetia.model.user.Friend;
import com.nornetia.model.user.FriendsListResult;
import com.nornetia.network.Pagination;
import com.nornetia.network.UrlParameter;
import com.nornetia.ui.adapter.ItemFriendAdapter;
import com.nornetia.ui.adapter.ItemUserAdapter;
import com.nornetia.ui.author.user.UsersListFragment;
import com.nornetia.ui.dialog.ListDialogFragment;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.ShareContentHelper;
import com.nornetia.util.StringUtils;
import com.nornetia.util.UIUtils;
import com.birbit.android.jobqueue.TagConstraint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SponsorshipUserListFragment extends UsersListFragment<Friend>
        implements ItemFriendAdapter.ItemFriendListener {
    // ***************************************
    // Private static fields
    // ***************************************
    public static final String NAME = SponsorshipUserListFragment.class.getSimpleName();
    private static final String TAG = LogUtils.makeLogTag(SponsorshipUserListFragment.class);

    /**
     * These keys hold the texts and type that createBundle writes and onViewCreated reads back.
     */
    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_TYPE = "type";
    private static final String BUNDLE_KEY_MESSAGE = "message";

    // ***************************************
    // Private fields
    // ***************************************
    /**
     * Maximum contacts number fetched by every {@link com.nornetia.jobs.util.FetchLocalContactsJob}
     */
    private int mMaxContactsCountByCycle;
    /**
     * Start offset into the contacts for the next fetch job. A value of 0 means the list starts
     * again, and onEvent relies on it to recognise the first chunk.
     */
    private int mNextIndexFetchLocalContacts = 0;

    private String mTitle;
    private String mMessage;
    private SponsorshipFragment.Type mType;

    /**
     * Search text of the last request, or null when no filter is set; sendRequest compares it with
     * the new text to detect a new query.
     */
    private String mSearchable;

    public static Bundle createBundle(String title, String message, int type) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putString(BUNDLE_KEY_MESSAGE, message);
        args.putInt(BUNDLE_KEY_TYPE, type);

        // Delegates to the inherited createBundle once the three entries are in place.
        return createBundle(args, false);
    }

    public static SponsorshipUserListFragment newInstance(Bundle args) {
        SponsorshipUserListFragment fragment = new SponsorshipUserListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Compute maximum contacts number fetched by each {@link FetchLocalContactsJob}
        // Depends on number of row in the list that can be displayed
        mMaxContactsCountByCycle = UIUtils.getScreenHeight() / UIUtils.getDpAsPixels(16);

        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // A missing title or message becomes an empty string, not null.
        mTitle = args.getString(BUNDLE_KEY_TITLE, "");
        mMessage= args.getString(BUNDLE_KEY_MESSAGE, "");
        // shareInformation uses the type to decide which texts are sent.
        mType = SponsorshipFragment.Type.fromInteger(args.getInt(BUNDLE_KEY_TYPE));

        // The permission result leads to doAccessContactsTreatment, which starts the first load.
        checkAccessContactsPerms();
    }

    @Override
    public void exit() {
        // Cancel any contacts fetching job still running
        MyApplication.getInstance()
                     .getJobManager()
                     .cancelJobsInBackground(null, TagConstraint.ANY, FetchLocalContactsJob.TAG);

        // Jobs are cancelled by their shared tag with TagConstraint.ANY, so pending fetches from
        // any instance of this fragment are cancelled too.
        super.exit();
    }

    // ***************************************    // Protected methods - specific to ItemUserAdapter
    // ***************************************
    @Override
    protected ItemUserAdapter createAdapter() {
        // The adapter shares mDataList and reports taps back through selectFriend.
        return new ItemFriendAdapter(mUniqueId, getContext(), mDataList, this);
    }

    @Override
    protected boolean isSetupInitView() {
        return false;
    }

    @Override
    protected void loadDataBySwipe() {
        // When pull-to-refresh, get back to beginning of the list
        mNextIndexFetchLocalContacts = 0;
        // Also check contacts permissions again before start the all process
        // => If the permission is still authorized, the process will continue and reload contacts
        checkAccessContactsPerms();
    }

    @Override
    public void onStartSearchQuery(String query) {
        // The search text goes through loadDataList, and a text different from mSearchable makes
        // sendRequest restart at index 0.
        loadDataList(query);
    }

    @Override
    public void onClearSearchQuery() {
        LogUtils.LOGD(TAG, "onClearSearchQuery");
        // null removes the filter and counts as a new query when a text was set before.
        loadDataList(null);
    }

    @Override
    protected void doAccessContactsTreatment(boolean accessContacts) {
        // Clear data
        clearList();

        // Reloading with mSearchable keeps an active search filter after a permission recheck or a
        // swipe.
        if (accessContacts) {
            // Display progress dialog
            showLoadingSpinner(getString(R.string.read_phone_contacts_in_progress));
            // Load contacts
            loadDataList(mSearchable);
        }
        // Or display permission problem
        else {
            showTipMessage(getString(R.string.contact_permission_failed));
            // Without permission the screen closes after the tip, and exit also cancels pending
            // fetch jobs.
            exit();
        }
    }

    /**
     * Runs on the main thread because it updates the list. Events from jobs started by another
     * instance carry a different mUniqueId and are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FetchLocalContactsJob.FetchLocalContactsEventJob event) {
        // Not proceed if unique id doesn't match
        if (event.mUniqueId != mUniqueId) {
            return;
        }

        if (event.mIsSuccessful) {
            LogUtils.LOGD(TAG, "Successful to FetchLocalContactsJob()");

            // No result on FIRST call
            if (mNextIndexFetchLocalContacts == 0 && (event.mFriendsList == null
                                                      || event.mFriendsList.size()
                                                         == 0)) {
                // An empty first chunk shows the no-result state, while an empty later chunk goes
                // through treatResponse instead.
                refreshIfNoDataAvailable(false);
            }
            else {
                // Cast event so it matches with method "treatResponse()"
                Pagination pagination = new Pagination();
                pagination.isFirst = event.mIsFirst;
                pagination.isLast = event.mIsLast;
                // next is null only for the last chunk, so earlier chunks leave the pagination
                // open for more loads.
                pagination.next = event.mIsLast ? null : "fake";

                FriendsListResult friendsListResult = new FriendsListResult();
                friendsListResult.items = event.mFriendsList;
                // total counts only the contacts in this chunk, not all contacts.
                friendsListResult.total = event.mFriendsList.size();
                // Update UI & change Pagination status
                treatResponse(pagination, friendsListResult);
                // Prepare next "nextIndex" for next call
                mNextIndexFetchLocalContacts = event.mNextIndex;
            }
        }
        else {
            LogUtils.LOGW(TAG, "Failed to FetchLocalContactsJob()");
            // If an error occurred => treat as no data available
            refreshIfNoDataAvailable(false);
        }
    }

    @Override
    protected void sendRequest(String type, String searchable, List<UrlParameter> queries) {
        // Example: after "an", a request for "ann" gives isFirst true and starts at 0, while
        // repeating "ann" for the next page keeps the stored index.
        boolean isFirst = !StringUtils.equals(searchable, mSearchable);
        mSearchable = searchable;
        // Reset "mNextIndexFetchLocalContacts" in case searchable has changed
        mNextIndexFetchLocalContacts = isFirst ? 0 : mNextIndexFetchLocalContacts;
        // Each job fetches up to mMaxContactsCountByCycle contacts from the current index, and its
        // result comes back through onEvent.
        MyApplication.getInstance()
                     .getJobManager()
                     .addJobInBackground(FetchLocalContactsJob.fetch(
                             mUniqueId, mNextIndexFetchLocalContacts, mMaxContactsCountByCycle,
                             mSearchable));
    }

    @Override
    protected void loadDataListWithDelay() {
        // No need since infinite scrolling is managed with "nextIndex"
    }

    @Override
    protected boolean isSwipeEnable() {
        return true;
    }

    // ***************************************    // Protected methods - for default layout
    // ***************************************
    @Override
    protected String getNoResultTitle() {
        return getString(R.string.user_profile_by_dir_contacts_no_result_title);
    }

    @Override
    protected String getNoResultSubTitle() {
        return getString(R.string.user_profile_by_dir_contacts_no_result_subtitle);
    }

    // ***************************************    // Implementation of ItemFriendListener
    // ***************************************
    @Override
    public void selectFriend(int position, boolean isSelected) {
        // Positions outside the adapter data are ignored.
        if (mItemUserAdapter.getData().size() <= position || position < 0) {
            return;
        }

        Friend friend = (Friend) mItemUserAdapter.getData().get(position);

        // Display dialog to choose between phone numbers or emails address
        final ArrayList<String> dataMerged = mergeData(friend.emails, friend.phones);

        // Emails come first and phones after, so a chosen position indexes straight into
        // dataMerged.
        ListDialogFragment.Builder builder = new ListDialogFragment.Builder(getActivity());
        // The dialog is held only through a weak reference in mCurrentDialogFragment.
        mCurrentDialogFragment = new WeakReference<>(builder.setTitle(getString(R.string.sponsorship_dialog_title,
                                                                                        StringUtils.formatUserFullName(friend.firstname,
                                                                                                                       friend.lastname)))
                                                            .setItems(dataMerged, getIndexDataMerged(dataMerged))
                                                            .setItemTextColor(ContextCompat.getColor(getActivity(),
                                                                                                     R.color.theme_accent_1))
                                                            .setOnActionDialogSelectedListener(
                                                                    new ListDialogFragment.OnActionDialogSelectedListener() {
                                                                        @Override
                                                                        public void onChoiceSelected(int position) {
                                                                            // Positions past the merged list are ignored. An
                                                                            // entry that matches the Android email pattern is
                                                                            // sent as an email, and anything else as an SMS.
                                                                            if (dataMerged.size() > position) {
                                                                                // Share phone or email information to support sponsorship
                                                                                String info = dataMerged.get(position);
                                                                                shareInformation(friend, info,
                                                                                                 !Patterns.EMAIL_ADDRESS.matcher(info)
                                                                                                                        .matches());
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onClearClick() {
                                                                        }

                                                                        @Override
                                                                        public void onCancelClick() {
                                                                        }
                                                                    }).create());
    }

    // ***************************************    // Private methods
    // ***************************************
    private void shareInformation(Friend friend, String information, boolean isPhoneNumber) {
        String emailSubject = "";
        String emailBody = "";
        // Booking and club shares reuse the title and message from the arguments. The app share
        // builds its own subject and a body that includes the store link.
        switch (mType){
            case NORNETIA_SPONSORSHIP:
                emailSubject = getString(R.string.sharing_common_title);

                // MinutesFit white label description only takes the store link
                if (HelpUtils.isMinutesFitWhiteLabel()) {
                    emailBody = getString(R.string.sharing_common_desc, "https://play.google.com/store/apps/details?id=com.fitpass.programs");
                }
                else {
                    emailBody = getString(R.string.sharing_common_desc, friend.firstname, getString(R.string.application_name), "https://play.google.com/store/apps/details?id=com.fitpass.programs");
                }
                break;
            case BOOKING_SPONSORSHIP:
                emailSubject = mTitle;
                emailBody = mMessage;
                break;
            case CLUB_SPONSORSHIP:
                emailSubject = mTitle;
                emailBody = mMessage;
                break;
        }

        // Send email to friend
        if (!isPhoneNumber) {
            // The email receives both the subject and the body.
            ShareContentHelper.shareSponsorship(getActivity(), information, emailSubject, emailBody);
        }
        // Send SMS to friend
        else {
            // The SMS carries only the body, and the subject is not sent.
            ShareContentHelper.shareSponsorship(getActivity(), information, emailBody);
        }
    }

    /**
     * Concatenates without removing duplicates, so an entry present in both lists appears twice.
     */
    private ArrayList<String> mergeData(ArrayList<String> emails, ArrayList<String> phones) {
        ArrayList<String> dataMerged = new ArrayList<>();
        dataMerged.addAll(emails);
        dataMerged.addAll(phones);

        return dataMerged;
    }

    /**
     * Returns the indices 0 to size-1 (three entries give 0, 1, 2), which serve as the dialog item
     * ids.
     */
    private static ArrayList<Integer> getIndexDataMerged(ArrayList<String> data) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int idx = 0; idx < data.size(); ++idx) {
            ids.add(idx);
        }
        return ids;
    }
}
