/*
 * Opens the diary tab of the logged-in main screen under Robolectric. It checks which day the
 * ViewPager shows, how a swipe and a calendar pick move it, how a meal note form renders and
 * replaces an older form, and how a day page lists that day's trainings from the server. A page is
 * found by matching its fragment's page_index argument with the pager's current item, and its
 * training half is the child fragment tagged TrainingDayFragment.NAME. Several waits pass runUntil
 * a condition that never holds and ignore the result, using it as a fixed pause.
 */
package com.nornetia.diary;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.AppDriver;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.nutrition.DiaryMeal;
import com.nornetia.model.nutrition.DiaryNote;
import com.nornetia.ui.diary.DiaryDayFragment;
import com.nornetia.ui.diary.DiaryFragment;
import com.nornetia.ui.diary.DieteticDayFragment;
import com.nornetia.ui.diary.NoteForm;
import com.nornetia.ui.diary.TrainingDayFragment;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.util.GsonUtils;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.UIUtils;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The diary page of the started app: its day pages, the moves to a day, and a meal's note. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    private AppDriver mDriver;

    @Before
    public void setUp() throws Exception {
        // A fresh driver per test, stopped in tearDown.
        mDriver = new AppDriver();
    }

    @After
    public void tearDown() {
        mDriver.stop();
    }

    @Test
    public void theDiaryShowsTodayOnItsTrainingHalfAndASwipeMovesADay() {
        MainActivity main = openDiary();
        DiaryFragment diary = diary(main);
        DateTime today = DateTime.now();

        // The diary opens on today's page, in its training view.
        assertDayShown(diary, today);
        ViewPager pager = diary.getView().findViewById(R.id.view_pager);
        // One page to the right is the next day.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // The condition never holds and the result is unused; this only lets the app run for 2 s
        // so the page change settles.
        mDriver.runUntil(() -> false, 2000);
        assertDayShown(diary, today.plusDays(1));
    }

    @Test
    public void aDayPickedInTheCalendarMovesTheDiaryToIt() throws Exception {
        MainActivity main = openDiary();
        // Opens the calendar through the app's URL handling; next() returns the activity it
        // started.
        HelpUtils.openUrl(main, "/calendar");
        Activity calendar = mDriver.next(main);
        DateTime day = DateTime.now().minusDays(10);
        // Ten days back, picked by calling the calendar's own listener, as a tap would.
        pickDay(calendar.findViewById(R.id.calendar_view), day);
        mDriver.runUntil(() -> false, 2000);

        assertTrue(calendar.isFinishing());
        // The pick also stores view index 1 on the data holder.
        assertEquals(1, MyApplication.getInstance().getDataHolder().getDiaryCurrentView());
        assertDayShown(diary(main), day);
    }

    @Test
    public void aNoteShowsItsMealDateAndTextAndClosesAnOlderFormOnTheSameNote() {
        MainActivity main = openDiary();
        // The note text holds HTML: the bold tag must show as plain characters and the link must
        // become a URLSpan, both checked below.
        String json = "{\"meal_type\":\"lunch\",\"id\":42,\"note\":{\"note\":\"Less <b>salt</b>, see <a href=\\\"https://fit.example/salt\\\">why</a>\","
                + "\"images\":[{\"label\":\"large_wide\",\"url\":\"https://fit.example/salt.jpg\"}],\"author\":{\"type\":\"user_simplified\",\"id\":7,\"first_name\":\"Sam\",\"last_name\":\"Coach\"}}}";
        DiaryMeal meal = GsonUtils.createGsonBuilder(true).fromJson(json, DiaryMeal.class);
        DiaryNote note = GsonUtils.createGsonBuilder(true).fromJson(json, DiaryNote.class);

        Activity first = openNote(main, meal, note, "2026-03-05");
        String screen = AppDriver.screen(first);
        assertEquals(first.getString(R.string.notes), ((Toolbar) first.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(screen, screen.contains("text: " + first.getString(R.string.lunch)));
        assertTrue(screen, screen.contains(TimeUnits.dateToEEEEDMMMM("2026-03-05")));
        // the date's ink stands out from its line
        TextView date = first.findViewById(R.id.date_indication);
        // The first ForegroundColorSpan on the date is its ink; the background must be a
        // ColorDrawable for the cast below to work.
        int ink = ((Spanned) date.getText()).getSpans(0, date.length(), ForegroundColorSpan.class)[0].getForegroundColor();
        assertTrue(ColorUtils.calculateContrast(ink, ((ColorDrawable) date.getBackground()).getColor()) >= 4.5);
        assertTrue(screen, screen.contains("Less salt, see why"));
        TextView text = first.findViewById(R.id.note);
        assertEquals("https://fit.example/salt", ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].getURL());
        assertTrue(screen, screen.contains("Sam"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.header_image_view).getVisibility());

        // Opening the same note again must finish the first form, so only one form per note stays
        // open.
        Activity second = openNote(main, meal, note, "2026-03-05");
        assertTrue(first.isFinishing());
        // A different id makes the third form another note, so the second form stays open.
        note.id = 43;
        openNote(main, meal, note, "2026-03-05");
        assertFalse(second.isFinishing());
    }

    @Test
    public void aDayPageListsTheDaysTrainingsAndATapOpensOne() {
        MainActivity main = openDiary();
        ViewPager pager = diary(main).getView().findViewById(R.id.view_pager);
        // One page to the left is yesterday.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        String yesterday = DateTime.now().minusDays(1).toString("yyyy-MM-dd");
        // Yesterday's trainings appear in this order, and a training from another day must not
        // appear.
        assertTrue(mDriver.runUntil(() -> shownTrainings(main).contains("Recovery run\nCross training"), 5000));
        assertFalse(shownTrainings(main).contains("Morning WOD"));
        // The page loads its own day from the server, by date parameter.
        assertTrue(mDriver.mServer.getReceived().contains("GET /v1/trainings?date=" + yesterday));
        ArrayList<View> rows = new ArrayList<>();
        diary(main).getView().findViewsWithText(rows, "Recovery run", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent().getParent()).performClick();
        Activity training = mDriver.next(main);
        // The training's id is passed as a string inside generic_arguments.
        assertEquals("4103", training.getIntent().getBundleExtra("generic_arguments").getString("training_id"));

        // Two pages right of yesterday is tomorrow, which the server data leaves without
        // trainings, so the empty text shows.
        pager.setCurrentItem(pager.getCurrentItem() + 2);
        assertTrue(mDriver.runUntil(() -> shownTrainings(main).contains(main.getString(R.string.diary_no_training)), 5000));
    }

    /** The texts of the training half of the page shown. */
    private static String shownTrainings(MainActivity main) {
        ViewPager pager = diary(main).getView().findViewById(R.id.view_pager);
        for (Fragment page : diary(main).getChildFragmentManager().getFragments()) {
            // Other pages the pager keeps alive are skipped; only the fragment whose page_index
            // equals the current item is read.
            if (page.getArguments().getInt("page_index") == pager.getCurrentItem()) {
                return texts(page.getChildFragmentManager().findFragmentByTag(TrainingDayFragment.NAME).getView());
            }
        }
        // Empty while that page's fragment does not exist yet, which keeps runUntil polling.
        return "";
    }

    private static String texts(View view) {
        // Unlike the dashboard test's text(), hidden views are read too.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private MainActivity openDiary() {
        MainActivity main = mDriver.login();
        main.findViewById(R.id.navigation_diary).performClick();
        mDriver.runUntil(() -> false, 2000);
        return main;
    }

    private Activity openNote(MainActivity main, DiaryMeal meal, DiaryNote note, String date) {
        // Started as the app would, with the NOTE type and the bundle NoteForm builds from meal,
        // note and date.
        UIUtils.startActivityFade(main, GenericActivity.newInstance(GenericActivity.GenericType.NOTE, NoteForm.createBundle(meal, note, date)));
        Activity form = mDriver.next(main);
        mDriver.idle();
        return form;
    }

    private static DiaryFragment diary(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DiaryFragment) {
                return (DiaryFragment) fragment;
            }
        }
        throw new AssertionError("no diary page");
    }

    /** The selected page is the day's, under the day's subtitle, showing only its training half. */
    private static void assertDayShown(DiaryFragment diary, DateTime day) {
        // The day goes to the server date format first, then to the long form used by the toolbar
        // subtitle.
        String dayText = TimeUnits.dateToEEEEDMMMM(TimeUnits.dateTimeToDateServer(day));
        ViewPager pager = diary.getView().findViewById(R.id.view_pager);
        assertEquals(dayText, ((Toolbar) diary.getView().findViewById(R.id.toolbar)).getSubtitle().toString());
        DiaryDayFragment page = null;
        for (Fragment fragment : diary.getChildFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("page_index") == pager.getCurrentItem()) {
                // There is no break, so if two pages share the current index the last one wins.
                page = (DiaryDayFragment) fragment;
            }
        }
        assertNotNull(page);
        Fragment training = page.getChildFragmentManager().findFragmentByTag(TrainingDayFragment.NAME);
        // The dietetic fragment must not exist at all, and its container is INVISIBLE rather than
        // GONE, so it keeps its space.
        assertNull(page.getChildFragmentManager().findFragmentByTag(DieteticDayFragment.NAME));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.training_fragment_container).getVisibility());
        assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.dietetic_fragment_container).getVisibility());
        // The training half's header repeats the same day text.
        assertEquals(dayText, ((TextView) training.getView().findViewById(R.id.text_view)).getText().toString());
    }

    /** A tap on a day of the calendar: the framework view tells its listener the picked day. */
    private static void pickDay(CalendarView view, DateTime day) throws Exception {
        // CalendarView keeps its date listener on an internal delegate, reached by reflection on
        // these field names.
        Field delegate = CalendarView.class.getDeclaredField("mDelegate");
        delegate.setAccessible(true);
        Object impl = delegate.get(view);
        Field listener = impl.getClass().getDeclaredField("mOnDateChangeListener");
        listener.setAccessible(true);
        ((CalendarView.OnDateChangeListener) listener.get(impl)).onSelectedDayChange(view, day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
    }
}
