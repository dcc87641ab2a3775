/*
 * Builds the intents that open a single hosted screen, and turns such an intent back into that
 * screen when the activity is created. newInstance packs the type's name, an optional argument
 * bundle, a title and a subtitle as extras. onCreate reads them, maps the type to a class through
 * getFragmentClass and, on a first creation only, adds a new instance to the container with the
 * bundle as its arguments. onStart then makes sure an action bar exists, either the screen's or
 * the activity's own toolbar, and applies the stored title and subtitle to it. Other screens, such
 * as the generic item list, open one another by pairing a type with that screen's createBundle.
 */
package com.nornetia.ui.generic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.ads.AdsForm;
import com.nornetia.ui.author.club.ClubForm;
import com.nornetia.ui.author.club.partner.ClubPartnersListFragment;
import com.nornetia.ui.author.club.presentation.ClubPresentationFragment;
import com.nornetia.ui.author.user.UserForm;
import com.nornetia.ui.author.user.body.BodyDataCategoriesFragment;
import com.nornetia.ui.author.user.body.BodyDataListFragment;
import com.nornetia.ui.author.user.network.BlockedUsersListFragment;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.booking.BookingMineListFragment;
import com.nornetia.ui.booking.BookingScheduleFragment;
import com.nornetia.ui.booking.BookingTypesListFragment;
import com.nornetia.ui.calendar.CalendarFragment;
import com.nornetia.ui.connector.ConnectorForm;
import com.nornetia.ui.diary.NoteForm;
import com.nornetia.ui.event.EmailValidationEvent;
import com.nornetia.ui.event.OnParentActivityResumeEvent;
import com.nornetia.ui.exercise.ExerciseForm;
import com.nornetia.ui.notifications.NotificationsListFragment;
import com.nornetia.ui.nutritionplan.NutritionPlanForm;
import com.nornetia.ui.partner.PartnerForm;
import com.nornetia.ui.partner.PartnerOffersListFragment;
import com.nornetia.ui.plus.PlusFragment;
import com.nornetia.ui.premium.PremiumFragment;
import com.nornetia.ui.product.ProductForm;
import com.nornetia.ui.program.ProgramForm;
import com.nornetia.ui.recipe.RecipeForm;
import com.nornetia.ui.settings.EmailPasswordPreferenceFragment;
import com.nornetia.ui.sponsorship.SponsorshipFragment;
import com.nornetia.ui.team.TeamForm;
import com.nornetia.ui.training.TrainingForm;
import com.nornetia.ui.webview.WebViewFragment;
import com.nornetia.ui.workout.WorkoutForm;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts one screen fragment, chosen by its GenericType; the caller's bundle becomes the fragment's
 * arguments. A title given here replaces the fragment's own.
 */
public class GenericActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(GenericActivity.class);
    public static final String NAME = "GenericActivity";

    /**
     * Keys of intent extras written by newInstance and read back in onCreate; the screen's own
     * arguments travel as one nested bundle under BUNDLE_KEY_ARGUMENTS.
     */
    private static final String BUNDLE_KEY_TYPE = "generic_type";
    private static final String BUNDLE_KEY_ARGUMENTS = "generic_arguments";
    private static final String BUNDLE_KEY_TITLE = "generic_title";
    private static final String BUNDLE_KEY_SUBTITLE = "generic_subtitle";
    /**
     * One tag serves both fragment managers, since a host holds a single screen.
     */
    private static final String FRAGMENT_TAG = "generic_fragment";

    public enum GenericType {
        ADS, BADGE_DETAILS, BLOCKED_USERS, BODY_DATA, BODY_DATA_CATEGORIES, BOOKING_SCHEDULE, BOOKING_TYPE,
        CALENDAR, CHIPSEA_SCALE_CONNECTOR, CLUB, CLUB_ATHLETE_VALIDATION, CLUB_PARTNERS, CLUB_PRESENTATION,
        CLUBS_LIST, CONNECTOR, EXERCISE, GENERIC_ITEMS, MY_BOOKING, NOTE, NOTIFICATIONS, NUTRITION_PLAN,
        PARTNER_OFFER, PARTNERS_OFFERS, PLUS, PREMIUM, PRODUCT, PROGRAM, PROGRAM_RESUME, PUSH_MESSAGE,
        RECIPE, REWARD_DETAILS, SETTINGS_EMAIL, SETTINGS_PASSWORD, SPONSORSHIP_PRESENTATION, TEAM,
        TRAINING, USER, WEB_VIEW, WORKOUT
    }

    /**
     * Read from the intent in onCreate and kept so that onStart can apply them to whatever action
     * bar is in place at that point.
     */
    private String mTitle;
    private String mSubtitle;

    public static Intent newInstance(GenericType type) {
        return newInstance(type, null, null, null);
    }

    public static Intent newInstance(GenericType type, Bundle arguments) {
        return newInstance(type, arguments, null, null);
    }

    /**
     * The type travels as its name() and comes back through valueOf, so the string must match a
     * constant exactly. A null bundle is left out of the intent, and the screen then gets null
     * arguments. Null title and subtitle are still put as extras and read back as null, which
     * onCreate and onStart treat as absent.
     */
    public static Intent newInstance(GenericType type, Bundle arguments, String title, String subtitle) {
        Intent intent = new Intent(MyApplication.getInstance(), GenericActivity.class);
        intent.putExtra(BUNDLE_KEY_TYPE, type.name());
        if (arguments != null) {
            intent.putExtra(BUNDLE_KEY_ARGUMENTS, arguments);
        }
        intent.putExtra(BUNDLE_KEY_TITLE, title);
        intent.putExtra(BUNDLE_KEY_SUBTITLE, subtitle);
        return intent;
    }

    /**
     * The screen class of each type. Types that no caller pairs with a screen show the given
     * arguments through GenericContentFragment.
     */
    static Class<?> getFragmentClass(GenericType type) {
        // Some types share a class: CHIPSEA_SCALE_CONNECTOR and CONNECTOR both give ConnectorForm,
        // and SETTINGS_EMAIL and SETTINGS_PASSWORD both give EmailPasswordPreferenceFragment, so
        // the class alone does not tell them apart. Types without a case, such as PUSH_MESSAGE or
        // REWARD_DETAILS, reach the default.
        switch (type) {
            case ADS: return AdsForm.class;
            case BLOCKED_USERS: return BlockedUsersListFragment.class;
            case BODY_DATA: return BodyDataListFragment.class;
            case BODY_DATA_CATEGORIES: return BodyDataCategoriesFragment.class;
            case BOOKING_SCHEDULE: return BookingScheduleFragment.class;
            case BOOKING_TYPE: return BookingTypesListFragment.class;
            case CALENDAR: return CalendarFragment.class;
            case CHIPSEA_SCALE_CONNECTOR:
            case CONNECTOR: return ConnectorForm.class;
            case CLUB: return ClubForm.class;
            case CLUB_PARTNERS: return ClubPartnersListFragment.class;
            case CLUB_PRESENTATION: return ClubPresentationFragment.class;
            case EXERCISE: return ExerciseForm.class;
            case GENERIC_ITEMS: return GenericItemsListFragment.class;
            case MY_BOOKING: return BookingMineListFragment.class;
            case NOTE: return NoteForm.class;
            case NOTIFICATIONS: return NotificationsListFragment.class;
            case NUTRITION_PLAN: return NutritionPlanForm.class;
            case PARTNER_OFFER: return PartnerForm.class;
            case PARTNERS_OFFERS: return PartnerOffersListFragment.class;
            case PLUS: return PlusFragment.class;
            case PREMIUM: return PremiumFragment.class;
            case PRODUCT: return ProductForm.class;
            case PROGRAM: return ProgramForm.class;
            case RECIPE: return RecipeForm.class;
            case SETTINGS_EMAIL:
            case SETTINGS_PASSWORD: return EmailPasswordPreferenceFragment.class;
            case SPONSORSHIP_PRESENTATION: return SponsorshipFragment.class;
            case TEAM: return TeamForm.class;
            case TRAINING: return TrainingForm.class;
            case USER: return UserForm.class;
            case WEB_VIEW: return WebViewFragment.class;
            case WORKOUT: return WorkoutForm.class;
            default: return GenericContentFragment.class;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // valueOf throws when the extra is missing or names no constant, so this activity must be
        // started with an intent from newInstance.
        GenericType type = GenericType.valueOf(intent.getStringExtra(BUNDLE_KEY_TYPE));
        Bundle arguments = intent.getBundleExtra(BUNDLE_KEY_ARGUMENTS);
        mTitle = intent.getStringExtra(BUNDLE_KEY_TITLE);
        mSubtitle = intent.getStringExtra(BUNDLE_KEY_SUBTITLE);
        // Sets the window title early; onStart sets it again on the action bar after the screen
        // has been started.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }

        // A recreated activity gets its fragment back from the fragment managers.
        if (savedInstanceState == null) {
            // Adding again on recreation would stack a second screen under the same tag in the
            // same container.
            addScreen(getFragmentClass(type), arguments);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As MainActivity does: its screens (the booking schedule...) follow the day on return
        EventBus.getDefault().post(new OnParentActivityResumeEvent(getUniqueId()));
    }

    /**
     * Screens are androidx fragments, except the settings ones, which are framework fragments.
     */
    private void addScreen(Class<?> screenClass, Bundle arguments) {
        try {
            // The class needs a no-argument constructor it can reach; a missing, inaccessible or
            // throwing one ends in the catch, which closes the host instead of leaving it empty. A
            // class of neither fragment kind is built and then dropped, so nothing is added.
            Object screen = screenClass.getDeclaredConstructor().newInstance();
            if (screen instanceof Fragment) {
                ((Fragment) screen).setArguments(arguments);
                // commitNow adds the androidx screen before onCreate returns. The framework
                // manager uses a plain commit, which is carried out later.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, (Fragment) screen, FRAGMENT_TAG)
                        .commitNow();
            } else if (screen instanceof android.app.Fragment) {
                ((android.app.Fragment) screen).setArguments(arguments);
                getFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, (android.app.Fragment) screen, FRAGMENT_TAG)
                        .commit();
            }
        } catch (ReflectiveOperationException e) {
            LogUtils.LOGE(TAG, "Impossible to create " + screenClass.getName(), e);
            finish();
        }
    }

    @Override
    protected void onStart() {
        // The check below comes after super.onStart(), which starts the hosted fragments, so any
        // toolbar a screen has installed by then is seen.
        super.onStart();
        // The screen's own toolbar is the action bar; the activity one only stands in when the
        // screen has none.
        if (getSupportActionBar() == null) {
            // The host's toolbar stays hidden in the layout until it is needed here; tapping its
            // navigation icon calls exit().
            Toolbar toolbar = findViewById(R.id.generic_toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(v -> exit());
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Up is shown on whichever bar ends up in place, the screen's or the host's.
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Applied after the screen has started, so a caller's title overrides one the screen
            // set on its bar; an empty or null title leaves the screen's.
            if (!TextUtils.isEmpty(mTitle)) {
                actionBar.setTitle(mTitle);
            }
            if (!TextUtils.isEmpty(mSubtitle)) {
                actionBar.setSubtitle(mSubtitle);
            }
        }
    }

    /**
     * A screen asks for a valid email (an external purchase): the email settings open, as the settings open them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmailValidationEvent event) {
        // Only a host in front reacts, so hosts lower in the stack that receive the same event do
        // not each open a settings screen.
        if (isActivityInFront()) {
            UIUtils.startActivityFade(this, newInstance(GenericType.SETTINGS_EMAIL, EmailPasswordPreferenceFragment.createBundle(false),
                    getString(R.string.setting_account_email_title), null));
        }
    }

    @Override
    protected int getLayoutResource() {
        // The layout provides fragment_container, where addScreen puts the screen, and
        // generic_toolbar, which onStart uses as a fallback.
        return R.layout.activity_generic_host;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
