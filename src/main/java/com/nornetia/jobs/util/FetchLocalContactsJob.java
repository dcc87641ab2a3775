/*
 * Reads one page of the device address book, optionally filtered by display name, and posts it as
 * a FriendsList on the default EventBus. onRunTreatment walks the contacts cursor from the
 * requested index in sort-key order. For each row it builds a Friend from three extra queries
 * (emails, phone numbers, structured name) and keeps only contacts that have a name row. The event
 * tells the caller whether this was the first page, whether the end was reached and which index to
 * pass to fetch for the next page. On cancel, a failure event with no list is posted.
 */
package com.nornetia.jobs.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Patterns;

import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.model.user.Friend;
import com.nornetia.model.user.FriendsList;
import com.nornetia.util.CompatUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.StringUtils;
import com.birbit.android.jobqueue.Params;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class FetchLocalContactsJob extends BaseJob {

    public static final String TAG = LogUtils.makeLogTag(FetchLocalContactsJob.class);
    private static final int DEFAULT_RETRY_LIMIT = 1;

    /**
     * Caller's id, echoed in the event so the listener can match the page to its request.
     */
    private final long mUniqueId;
    /**
     * Cursor position where reading starts; 0 marks the first page.
     */
    private int mFromIndex;

    /**
     * Upper bound on contacts added to the list, not on rows read, since rows without a name are
     * skipped without counting.
     */
    private final int mMaxCount;
    /**
     * Optional display-name filter; null or empty fetches every contact.
     */
    private String mSearchable;

    public static FetchLocalContactsJob fetch(long uniqueId, int fromIndex, int maxCount) {
        return new FetchLocalContactsJob(uniqueId, fromIndex, maxCount, null);
    }

    public static FetchLocalContactsJob fetch(long uniqueId, int fromIndex, int maxCount, String searchable) {
        return new FetchLocalContactsJob(uniqueId, fromIndex, maxCount, searchable);
    }

    private FetchLocalContactsJob(long uniqueId, int fromIndex, int maxCount, String searchable) {
        // Needs no network and is not persisted. The run waits 500 ms after the job is queued.
        // Tagged so that the contacts list can cancel it when it closes.
        super(new Params(1000)
                .addTags(TAG)
                .delayInMs(500), true);

        mUniqueId = uniqueId;
        mFromIndex = fromIndex;
        mMaxCount = maxCount;
        mSearchable = searchable;
    }

    @Override
    protected void onRunTreatment() {
        try {
            FriendsList friendsList = new FriendsList();

            Uri URI = ContactsContract.Contacts.CONTENT_URI;
            Uri EMAIL_CONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
            String EMAIL_CONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
            Uri PHONE_CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String PHONE_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;

            // Wraps the search text for a LIKE match anywhere in the display name; it is passed to
            // the query only when the search text is non-empty.
            String query = "%" + mSearchable + "%";

            // number of contacts added to the list
            int currentCount = 0;
            // Total rows in the cursor; stays 0 when the cursor is null or empty, or when the
            // start index is past its end.
            int count = 0;
            int nextIndex = mFromIndex;
            boolean isFirst = mFromIndex == 0;
            boolean isLast = true;

            // Contacts are ordered by their primary sort key, so pages follow the same order from
            // one call to the next.
            Cursor contactCursor = MyApplication.getInstance().getContentResolver().query(URI, null, !TextUtils.isEmpty(mSearchable) ? ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?" : null, !TextUtils.isEmpty(mSearchable) ? new String[]{query} : null, ContactsContract.Contacts.SORT_KEY_PRIMARY + " ASC");
            // Nothing is read when the start index is at or beyond the end. Then count stays 0,
            // nextIndex equals mFromIndex and, for a non-negative start, isLast ends up true, so
            // an empty last page is posted.
            if (contactCursor != null && contactCursor.getCount() > 0 && mFromIndex < contactCursor.getCount()) {
                count = contactCursor.getCount();

                // moveToPosition fails for an index out of range, in which case no row is read and
                // nextIndex stays at mFromIndex.
                if (contactCursor.moveToPosition(mFromIndex)) {
                    do {
                        // init the friend
                        Friend friend = new Friend();

                        // get the id of the contact.
                        String contactId = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));

                        // get all emails of specified contact
                        Cursor emailCursor = MyApplication.getInstance().getContentResolver().query(EMAIL_CONTENT_URI, null, EMAIL_CONTACT_ID + " = ?", new String[]{contactId}, null);
                        friend.emails = new ArrayList<>();
                        if (emailCursor != null) {
                            while (emailCursor.moveToNext()) {
                                String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                // Entries that do not match the standard email pattern are
                                // dropped.
                                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                    friend.emails.add(email);
                                }
                            }
                            emailCursor.close();

                            if (friend.emails.size() > 0) {
                                removeDuplicates(friend.emails);
                            }
                        }

                        // get all phone numbers of specified contact
                        Cursor phoneCursor = MyApplication.getInstance().getContentResolver().query(PHONE_CONTENT_URI, null, PHONE_CONTACT_ID + " = ?", new String[]{contactId}, null);
                        friend.phones = new ArrayList<>();
                        if (phoneCursor != null) {
                            while (phoneCursor.moveToNext()) {
                                String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                friend.phones.add(StringUtils.formatPhoneNumber(phone));
                            }
                            phoneCursor.close();

                            if (friend.phones.size() > 0) {
                                // Numbers are deduplicated after formatting, so two spellings that
                                // format to the same string collapse into one.
                                removeDuplicates(friend.phones);
                            }
                        }

                        // get the firstname, the lastname and the photo of the contact
                        boolean isNameOk = false;
                        // Only the structured-name data rows of this contact are read, ordered by
                        // given name; the first row supplies first name, last name and photo URI.
                        Cursor displayNameCursor = MyApplication.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.Contactables.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?", new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId}, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
                        if (displayNameCursor != null) {
                            if (displayNameCursor.moveToNext()) {
                                friend.firstname = displayNameCursor.getString(displayNameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                                friend.lastname = displayNameCursor.getString(displayNameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                                friend.image = displayNameCursor.getString(displayNameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHOTO_URI));

                                isNameOk = true;
                            }
                            displayNameCursor.close();
                        }

                        // Contacts without a structured-name row are dropped even if they have
                        // emails or phones, and they do not count toward mMaxCount.
                        if (isNameOk) {
                            currentCount++;

                            friendsList.add(friend);
                        }

                    // a max count of -1 means no limit
                    } while (contactCursor.moveToNext() && (mMaxCount == -1 || currentCount < mMaxCount));
                    // The next page starts at the first row not read, skipped rows included
                    nextIndex = contactCursor.getPosition();
                }

                Collator collator = Collator.getInstance(CompatUtils.getLocale(false));
                collator.setStrength(Collator.PRIMARY);
            }

            if (contactCursor != null) {
                contactCursor.close();
            }

            // For example, fromIndex 0, a max count of 20 and 50 contacts of which rows 3 and 7 have
            // no name give next index 22 and isLast false.
            isLast = nextIndex >= count;

            // When the loop stops because moveToNext ran past the last row, the position equals
            // count; for example, 50 contacts read from index 40 with no limit give nextIndex 50
            // and isLast true.
            EventBus.getDefault().post(new FetchLocalContactsEventJob(mUniqueId, true, isFirst, isLast, nextIndex, friendsList));
        } catch (Exception e) {
            // Any exception, including one from a query, goes to BaseJob's failure handling, and
            // no success event is posted.
            LogUtils.LOGE(TAG, "Failed to fetch local contacts", e);
            treatFailedException(e);
        }
    }

    /**
     * Replaces the list contents with its distinct values; going through a HashSet means the
     * original order is not kept.
     */
    private void removeDuplicates(ArrayList<String> list) {
        Set<String> uniqueValues = new HashSet<>(list);
        list.clear();
        list.addAll(uniqueValues);
    }

    @Override
    protected int getRealRetryLimit() {
        return DEFAULT_RETRY_LIMIT;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        // Cancellation reports failure with isFirst and isLast both true, nextIndex -1 and a null
        // list, so a listener that reads the list without checking the result gets null.
        EventBus.getDefault().post(new FetchLocalContactsEventJob(mUniqueId, false, true, true, -1, null));
    }

    @Override
    public void onAdded() {
        // do nothing
    }

    /**
     * Inner class, so each event holds a reference to the job that posted it; only the result flag
     * is passed to EventJob.
     */
    public class FetchLocalContactsEventJob extends EventJob {
        public final long mUniqueId;
        public final boolean mIsFirst;
        public final boolean mIsLast;
        public final int mNextIndex;
        public final FriendsList mFriendsList;

        FetchLocalContactsEventJob(long uniqueId, boolean result, boolean isFirst, boolean isLast, int nextIndex, FriendsList friendsList) {
            super(result);

            mFriendsList = friendsList;
            mUniqueId = uniqueId;
            mIsFirst = isFirst;
            mIsLast = isLast;
            mNextIndex = nextIndex;
        }
    }

}
