/*
 * Drives the invite-friends flow under Robolectric. AppDriver logs in, the Plus tab's invite entry
 * opens a presentation screen, and that screen's bottom button opens the contact list screen.
 * Contacts is registered under the contacts authority and answers every contacts query from the
 * static CONTACTS table, which setUp empties and each test fills before the list screen opens. The
 * list tests read what the screen holds through its adapter (shown), push paging by scrolling
 * until nothing changes (scrollToEnd), and type into the menu's search view (search). The other
 * tests check the offline dialog, a refused permission, and the email or SMS share intents.
 */
package com.nornetia.sponsorship;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nornetia.AppDriver;
import com.nornetia.R;
import com.nornetia.model.user.Friend;
import com.nornetia.ui.adapter.ItemUserAdapter;
import com.nornetia.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Inviting friends from the Plus page: the presentation, the phone's contacts page by page, the
 * permission, and the share by email or SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class SponsorshipTest {

    /** The device's contacts: {id, display name, given name (null: no name row), family name, emails..., phones...}. */
    static final List<String[]> CONTACTS = new ArrayList<>();

    /** The phone's contacts app as the device's stand-in: answers the queries FetchLocalContactsJob makes. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String path = uri.getPath();
            // This is the contact list query. Projection, selection text and sort order are
            // ignored. When there are selection arguments, the first one has its % signs stripped,
            // so a LIKE pattern becomes a case-insensitive substring test. Rows always come back
            // sorted by display name, ignoring case. For example, %name 1% keeps Name 10 to Name
            // 19 and drops Name 01.
            if (path.equals("/contacts")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                CONTACTS.stream().filter(c -> args == null || c[1].toLowerCase().contains(args[0].replace("%", "").toLowerCase()))
                        .sorted((a, b) -> a[1].compareToIgnoreCase(b[1])).forEach(c -> cursor.addRow(new Object[]{c[0], c[1]}));
                return cursor;
            }
            // Every other query names one contact by its last selection argument. get() throws
            // when no contact has that id, so a query for an unknown id fails the test instead of
            // giving an empty cursor.
            String[] contact = CONTACTS.stream().filter(c -> c[0].equals(args[args.length - 1])).findFirst().get();
            if (path.equals("/data")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.PHOTO_URI});
                // A null given name yields an empty cursor, and the photo column is always null.
                if (contact[2] != null) {
                    cursor.addRow(new Object[]{contact[2], contact[3], null});
                }
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Data.DATA1});
            // The entries from index 4 on are split by path: a path ending in emails gets those
            // containing @, and any other path gets the rest. A contact without a name row has
            // only four entries, so it never yields an email or a phone.
            for (int i = 4; i < contact.length; i++) {
                if (contact[i].contains("@") == path.endsWith("emails")) {
                    cursor.addRow(new Object[]{contact[i]});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AppDriver mDriver;

    @Before
    public void setUp() throws Exception {
        mDriver = new AppDriver();
        // CONTACTS is static, so it is emptied before every test; otherwise one test's contacts
        // would appear in the next.
        CONTACTS.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        mDriver.stop();
    }

    /** Logs in, taps the Plus page's invite-friends entry, then the presentation's button; returns the screen it opens. */
    private Activity openContacts() {
        Activity presentation = openPresentation();
        presentation.findViewById(R.id.bottom_bar_generic_button).performClick();
        return mDriver.next(presentation);
    }

    private Activity openPresentation() {
        MainActivity main = mDriver.login();
        main.findViewById(R.id.navigation_plus).performClick();
        mDriver.idle();
        // Checks that the Plus tab is selected before tapping its invite entry, so a failure
        // points at navigation rather than at a missing item.
        assertEquals(R.id.navigation_plus, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        main.findViewById(R.id.invite_friends_item).performClick();
        return mDriver.next(main);
    }

    /**
     * Reads first names straight from the adapter's data, in adapter order, rather than from
     * laid-out rows, so loaded contacts count even when off screen. Every item must be a Friend,
     * or the cast throws.
     */
    private static List<String> shown(Activity search) {
        List<String> names = new ArrayList<>();
        for (Object friend : ((ItemUserAdapter<?>) ((RecyclerView) search.findViewById(R.id.list)).getAdapter()).getData()) {
            names.add(((Friend) friend).firstname);
        }
        return names;
    }

    /** Scrolls to the end of the list until the contacts shown stop changing. */
    private List<String> scrollToEnd(Activity search) {
        RecyclerView list = search.findViewById(R.id.list);
        List<String> last = new ArrayList<>();
        // Ends only after 40 rounds in a row see the same names, so one round without a new page
        // does not stop the scroll early. An empty list stays equal to the empty start and ends
        // after 40 rounds.
        for (int stable = 0; stable < 40; ) {
            // max(0, ...) keeps the position at 0 instead of -1 when the adapter is empty.
            list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
            // The condition never holds, so this only lets the app run for the whole 100
            // allowance.
            mDriver.runUntil(() -> false, 100);
            List<String> now = shown(search);
            stable = now.equals(last) ? stable + 1 : 0;
            last = now;
        }
        return last;
    }

    private void search(Activity search, String text) {
        MenuItem item = Shadows.shadowOf(search).getOptionsMenu().findItem(R.id.menu_search);
        // Expands the item so its search view is open, then sets the text without submitting it,
        // so the list has to filter on the text change alone.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
    }

    @Test
    public void theListShowsThePhoneContactsPageByPageAndFiltersThemByName() {
        List<String> named = new ArrayList<>();
        // Ids are added from 69 down to 00, so the ascending order on screen comes only from the
        // provider's sort. i % 7 == 3 drops 3, 10, 17, 24, 31, 38, 45, 52, 59 and 66, which leaves
        // 60 of 70 contacts expected. Inserting each name at the front builds named in ascending
        // order.
        for (int i = 69; i >= 0; i--) {
            String n = String.format("%02d", i);
            // every seventh contact has no name row: left out, it still moves the next page's start
            CONTACTS.add(i % 7 == 3 ? new String[]{n, "Name " + n, null, null}
                    : new String[]{n, "Name " + n, "First" + n, "Last" + n, "c" + n + "@mail.example", "+33 6 00 00 00 " + n});
            if (i % 7 != 3) {
                named.add(0, "First" + n);
            }
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity search = openContacts();
        assertTrue(mDriver.runUntil(() -> !shown(search).isEmpty(), 10000));
        // Fewer than all 60 at first shows that the list loads in pages rather than all at once.
        assertTrue(shown(search).size() < named.size());

        assertEquals(named, scrollToEnd(search));

        search(search, "name 1");
        // name 1 matches Name 10 to Name 19. Ids 10 and 17 have no name row, which leaves the
        // eight first names asserted next.
        assertTrue(mDriver.runUntil(() -> shown(search).size() == 8, 10000));
        assertEquals(Arrays.asList("First11", "First12", "First13", "First14", "First15", "First16", "First18", "First19"), scrollToEnd(search));

        search(search, "nobody");
        // A search with no match must show the empty-result layout with its title and leave the
        // adapter empty.
        assertTrue(mDriver.runUntil(() -> search.findViewById(R.id.no_result_layout).isShown(), 10000));
        assertEquals(search.getString(R.string.user_profile_by_dir_contacts_no_result_title),
                ((TextView) search.findViewById(R.id.no_result_title)).getText().toString());
        assertTrue(shown(search).isEmpty());
    }

    @Test
    public void offlineTheInviteButtonOnlyTellsThereIsNoConnection() {
        Activity presentation = openPresentation();
        assertEquals(presentation.getString(R.string.invite_friends),
                ((TextView) presentation.findViewById(R.id.bottom_bar_button_title)).getText().toString());
        // A null active network means no connection, so the button may only show a dialog and must
        // not start a screen.
        Shadows.shadowOf((ConnectivityManager) presentation.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        presentation.findViewById(R.id.bottom_bar_generic_button).performClick();
        mDriver.idle();

        assertNull(Shadows.shadowOf(presentation).getNextStartedActivity());
        assertEquals(presentation.getString(R.string.no_internet_connection_subtitle),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void refusingTheContactsPermissionClosesTheList() {
        Activity search = openContacts();
        // No permission is granted in this test, so opening the list must request READ_CONTACTS.
        // The denial is then handed straight to the activity's result callback.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(search).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);

        search.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        mDriver.idle();

        assertEquals(search.getString(R.string.contact_permission_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
    }

    @Test
    public void choosingAContactsEmailOrPhoneSharesTheInvitationToIt() {
        // Alice has a repeated email and the incomplete alice@ next to one phone. The test expects
        // only two choices: the email once, then the phone at position 1.
        CONTACTS.add(new String[]{"7", "Alice Martin", "Alice", "Martin", "alice@mail.example", "alice@", "alice@mail.example", "+33 6 12 34 56 78"});
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity search = openContacts();
        assertTrue(mDriver.runUntil(() -> !shown(search).isEmpty(), 10000));
        // This is the expected text, formatted with the given name, the app name and the store
        // link; both the email and the SMS must carry exactly it.
        String body = search.getString(R.string.sharing_common_desc, "Alice", search.getString(R.string.application_name),
                "https://play.google.com/store/apps/details?id=com.fitpass.programs");

        ListView choices = chooseAmong(search);
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals("alice@mail.example", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        Intent email = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"alice@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(search.getString(R.string.sharing_common_title), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(body, email.getStringExtra(Intent.EXTRA_TEXT));

        // chooseAmong taps the contact again, so the second choice comes from a new dialog.
        chooseAmong(search).performItemClick(null, 1, 1);
        Intent sms = Shadows.shadowOf(search).getNextStartedActivity();
        // The number reaches the smsto URI without spaces, with its + encoded as %2B.
        assertEquals("smsto:%2B33612345678", sms.getDataString());
        assertEquals(body, sms.getStringExtra("sms_body"));
    }

    /** Taps the first contact and returns the list of its addresses that the dialog offers. */
    private ListView chooseAmong(Activity search) {
        ((RecyclerView) search.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap needs row 0 laid out, or findViewHolderForAdapterPosition gives null. Idling
        // lets the dialog the tap opens exist before getLatestDialog reads it.
        mDriver.idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }
}
