/*
 * Static helpers shared across the app: white-label checks, purchase and access rules, lenient
 * string-to-number parsing, random and fake sample data, and launching external apps, links and
 * in-app screens. No instances are created; the only mutable state is two static caches, the
 * device id and the version name, each built on first read and cleared by resetDeviceId or
 * refreshApplicationVersionName. Many methods read the application singleton's data holder or the
 * logged user, so those must be ready before the methods are called. All openUrl overloads funnel
 * into one router that maps fixed paths to navigation events or screens, and hands anything else
 * that passes URLUtil.isValidUrl to openExternalUrl. Each social-link opener builds its intent
 * privately, then goes through openExternalLink, which turns a launch failure into a log entry and
 * a toast.
 */
package com.nornetia.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.util.PushNotificationJob;
import com.nornetia.jobs.util.SysNotificationJob;
import com.nornetia.model.Author;
import com.nornetia.model.Image;
import com.nornetia.model.ImageLabel;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.Video;
import com.nornetia.model.VideoFormat;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.exercise.ElasticBandsList;
import com.nornetia.model.purchase.Purchase;
import com.nornetia.model.user.Gender;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserAccountType;
import com.nornetia.model.user.UserPreview;
import com.nornetia.provider.SuggestionsProvider;
import com.nornetia.service.notification.SendNotificationAsyncTask;
import com.nornetia.ui.adapter.generic.ItemSectionAdapter;
import com.nornetia.ui.author.club.ClubForm;
import com.nornetia.ui.author.user.body.BodyDataCategoriesFragment;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.booking.BookingScheduleFragment;
import com.nornetia.ui.calendar.CalendarFragment;
import com.nornetia.ui.event.SelectMainNavItemEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.ui.notifications.NotificationsListFragment;
import com.nornetia.ui.ranking.RankingActivity;
import com.nornetia.ui.webview.WebViewFragment;
import com.nornetia.ui.widget.ToastWrapper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class HelpUtils {

    private static final String TAG = LogUtils.makeLogTag(HelpUtils.class);
    /**
     * Lazily built by getDeviceID and reused until resetDeviceId sets it back to null.
     */
    private static String sDeviceId = null;
    /**
     * Cache for getApplicationVersionName; it stays null if the package lookup fails, so the next
     * call tries again.
     */
    private static String sApplicationVersion = null;
    /**
     * Pictures for createFakeExerciseLikers; createFakeLikers makes one liker per entry, so these
     * six entries give six likers.
     */
    private static final String[] sAvatarPicturesForExerciseLikers = new String[]{
            "https://pbs.twimg.com/profile_images/685872574497185793/nJ4LiTsT_400x400.jpg",
            "https://static.wixstatic.com/media/59342f4b08334b559748e17a5db803c6.jpg",
            "https://i.pinimg.com/originals/3b/da/1e/3bda1e14a770b905ec30279db7c94484.jpg",
            "https://i.insider.com/59c90def9d56d7b7048b467e?width=1100&format=jpeg&auto=webp",
            "https://2.bp.blogspot.com/-E7vChsnHPwc/WrvmPiWhHTI/AAAAAAAATSI/Q8Q2cYbWBFwPeU1iYgAf6yOoRwlBa2L-ACLcBGAs/s320/large%2B%252835%2529.jpg",
            "https://abovethelaw.com/wp-content/uploads/2017/11/Baessler-Twins-IG-Ad-620x545.jpg"
    };

    /**
     * Pictures for createFakeFoodLikers, one fake liker per entry.
     */
    private static final String[] sAvatarPicturesForFoodLikers = new String[]{
            "https://d39l2hkdp2esp1.cloudfront.net/img/photo/160499/160499_00_2x.jpg",
            "https://themalestylist.com/wp-content/uploads/2018/03/enlight158.jpg",
            "https://cdn.shopify.com/s/files/1/0082/2358/8410/products/Women-s-Sports-Suit-Female-Sportswear-For-Woman-Gym-Fitness-Clothing-Women-Sport-Wear-Clothes-Sporty_800x.jpg",
            "https://amp.insider.com/images/5cdeb53c93a1522e93114e63-750-563.jpg",
            "https://www.todayonline.com/sites/default/files/raj_kelseywells12.jpg",
            "https://cdn.pixabay.com/photo/2017/06/07/00/35/fitness-2378955_960_720.jpg"
    };
    /**
     * The array is final and public, but its elements can still be replaced by any caller.
     */
    public static final String[] sAvatarPicturesForClubs = new String[]{
            "http://www.toute-la-franchise.com/images/zoom/salle-musculation-fitness-club-concept.jpg",
            "https://3dlancer.net/upload/galleries/977/3977/fitness-club-66854-xxl.jpg",
            "https://nuigalway.kingfisherclub.com/wp-content/uploads/2017/07/2B1A2768KG-1024x683.jpg",
            "https://hagerstownsportsclubfitness.com/wp-content/uploads/2015/10/slide1-575x383.jpg",
            "http://sportlifegroup.com/sites/default/files/all-clubs-4.jpg",
            "https://lifefitness.fr/sites/g/files/dtv391/f/image/cta_image/MarketPage-HealthClubs-hero.jpg"};
    /**
     * createFakeLikers draws one entry at random for each liker, using an index from 0 to length -
     * 1 inclusive.
     */
    public static final String[] sAvatarUserFlags = new String[]{
            "https://www.countryflags.io/us/flat/64.png",
            "https://www.countryflags.io/fr/flat/64.png",
            "https://www.countryflags.io/es/flat/64.png",
            "https://www.countryflags.io/ru/flat/64.png",
            "https://www.countryflags.io/pt/flat/64.png",
            "https://www.countryflags.io/de/flat/64.png"};

    public static String getLoginSSOUrl() {
        return "https://api.coachapp.example/v1/partner/sso";
    }

    /**
     * Fixed to true, so getDeviceID appends an empty suffix rather than its other one.
     */
    public static boolean isProductionVersion() {
        return true;
    }

    /**
     * Each isXxxWhiteLabel method hands its own label to isWhiteLabel, which compares it with one
     * fixed label, so only isFitpassWhiteLabel returns true as the code stands.
     */
    public static boolean isVitaliberteWhiteLabel() {
        return isWhiteLabel("vitaliberte");
    }

    public static boolean isWellnessPlusWhiteLabel() {
        return isWhiteLabel("wellnessplus");
    }

    public static boolean isTwinsFitWhiteLabel() {
        return isWhiteLabel("twinsbfit");
    }

    public static boolean isPhysicaloadingWhiteLabel() {
        return isWhiteLabel("physicaloading");
    }

    public static boolean isDiagoWhiteLabel() {
        return isWhiteLabel("diago");
    }

    public static boolean isSoinMinceurWhiteLabel() {
        return isWhiteLabel("soinminceur");
    }

    public static boolean isMazalisWhiteLabel() {
        return isWhiteLabel("mazalis");
    }

    public static boolean isMusculationWhiteLabel() {
        return isWhiteLabel("musculation");
    }

    public static boolean isDietCoachingWhiteLabel() {
        return isWhiteLabel("dietcoaching");
    }

    public static boolean isMoveWhiteLabel() {
        return isWhiteLabel("move");
    }

    public static boolean isAgitaformWhiteLabel() {
        return isWhiteLabel("agitaform");
    }

    public static boolean isGymnasiaWhiteLabel() {
        return isWhiteLabel("gymnasia");
    }

    public static boolean isBeFancyFitWhiteLabel() {
        return isWhiteLabel("befancyfit");
    }

    public static boolean isLipoNextWhiteLabel() {
        return isWhiteLabel("liponext");
    }

    public static boolean isBodyHitWhiteLabel() {
        return isWhiteLabel("bodyhit");
    }

    public static boolean isDietDeDingueWhiteLabel() {
        return isWhiteLabel("dietdedingue");
    }

    public static boolean isWarriorMomWhiteLabel() {
        return isWhiteLabel("warriormom");
    }

    public static boolean isCoachingByCathWhiteLabel() {
        return isWhiteLabel("coachingbycoachsam");
    }

    public static boolean isEbiodyWhiteLabel() {
        return isWhiteLabel("ebiody");
    }

    public static boolean isTrainEatWhiteLabel() {
        return isWhiteLabel("traineat");
    }

    public static boolean isTransform90tWhiteLabel() {
        return isWhiteLabel("transform");
    }

    public static boolean isBoxeAndChangeWhiteLabel() {
        return isWhiteLabel("boxeandchange");
    }

    public static boolean isOlympeWhiteLabel() {
        return isWhiteLabel("olympe");
    }

    public static boolean isFgCoachingWhiteLabel() {
        return isWhiteLabel("fgcoaching");
    }

    public static boolean isMinutesFitWhiteLabel() {
        return isWhiteLabel("minutesfit");
    }

    public static boolean isOhanaWhiteLabel() {
        return isWhiteLabel("ohana");
    }

    public static boolean isAcademieMouvementWhiteLabel() {
        return isWhiteLabel("academiedumouvement");
    }

    public static boolean isGymBulkWhiteLabel() {
        return isWhiteLabel("gymbulk");
    }

    public static boolean isMovidaWhiteLabel() {
        return isWhiteLabel("movida");
    }

    public static boolean isSmileClubWhiteLabel() {
        return isWhiteLabel("smileclub");
    }

    public static boolean isValhallaCoachingWhiteLabel() {
        return isWhiteLabel("valhallacoaching");
    }

    public static boolean isElevateWhiteLabel() {
        return isWhiteLabel("elevate");
    }

    public static boolean isBeautyWhiteLabel() {
        return isWhiteLabel("beauty");
    }

    public static boolean isSportImpulseWhiteLabel() {
        return isWhiteLabel("sportimpulse");
    }

    public static boolean isAppartFitnessWhiteLabel() {
        return isWhiteLabel("lappartfitness");
    }

    public static boolean isAppartDrPedritoWhiteLabel() {
        return isWhiteLabel("drmorel");
    }

    public static boolean isInBodyWhiteLabel() {
        return isWhiteLabel("inbody");
    }

    public static boolean isColasTeamCupWhiteLabel() {
        return isWhiteLabel("colasteamcup");
    }

    public static boolean isFitnessCorporateWhiteLabel() {
        return isWhiteLabel("fitnesscorporate");
    }

    public static boolean isUjaiWhiteLabel() {
        return isWhiteLabel("ujai");
    }

    public static boolean isFitpassWhiteLabel() {
        return isWhiteLabel("fitpass");
    }

    /**
     * Both sides are lower-cased before comparing, so a label differing only in letter case still
     * matches; pLabel must not be null, or toLowerCase throws.
     */
    private static boolean isWhiteLabel(String pLabel) {
        return StringUtils.equals("fitpass".toLowerCase(), pLabel.toLowerCase());
    }

    /**
     * Outside the corporate label SSO login is always on; for that label it follows the flag
     * stored in the data holder.
     */
    public static boolean isLoginBySSOConnectionEnabled() {
        return isFitnessCorporateWhiteLabel() ? MyApplication.getInstance().getDataHolder().isSSOOneConciergerieEnabled() : true;
    }

    public static boolean isSignupBySSOConnectionEnabled() {
        return !isFitnessCorporateWhiteLabel();
    }

    public static boolean isBlogAvailable() {
        return false;
    }

    /**
     * Hashes the UUID string down to 32 bits, so two calls collide only with small probability;
     * this is not a guarantee of uniqueness.
     */
    public static int generateUniqueInteger() {
        return generateUUID().hashCode();
    }

    public static boolean isDevVersion() {
        return false;
    }

    public static boolean isVideoClassEnabled() {
        return true;
    }

    /**
     * True only for a non-video-class item that has no purchase attached; any purchase, or a video
     * class, makes it false.
     */
    public static boolean isFreeAccess(Purchase pPurchase, boolean pVideoClass) {
        return (!pVideoClass && pPurchase == null);
    }

    public static boolean isGFitMode() {
        return MyApplication.getInstance().getDataHolder().isGFitMode();
    }

    /**
     * Has a side effect: on a mismatch it saves the current language, so a second call right after
     * returns false until the language changes again.
     */
    public static boolean hasNewLocaleApp() {
        if (!StringUtils.equals(MyApplication.getInstance().getDataHolder().getLanguage(), CompatUtils.getLanguage())) {
            MyApplication.getInstance().getDataHolder().setLanguage(CompatUtils.getLanguage());
            return true;
        }
        return false;
    }

    /**
     * Compares the version cached in the data holder with the installed version name; note that it
     * never writes the current version back, so it keeps returning true until some other code
     * updates the cache.
     */
    public static boolean hasNewAppVersion(boolean pUseCache) {
        String currentVersion = getApplicationVersionName();
        String cacheVersion = MyApplication.getInstance().getDataHolder().getAppVersion();

        // With pUseCache false, an empty cache counts as no new version; with pUseCache true, the
        // same empty cache falls through and counts as new.
        if (pUseCache == false && TextUtils.isEmpty(cacheVersion)) {
            return false;
        }

        boolean hasNewAppVersion = true;

        // The match ignores case; for example cached "2.3.0" and current "2.4.0" give true, while
        // cached "2.4.0" gives false.
        if (!TextUtils.isEmpty(cacheVersion)
                && cacheVersion.equalsIgnoreCase(currentVersion)) {
            hasNewAppVersion = false;
        }

        if (hasNewAppVersion) {
            // Reset the mandatory upgrade flag
            MyApplication.getInstance().getDataHolder().setMandatoryUpgradeApp(false);
        }

        return hasNewAppVersion;
    }

    /**
     * Reads every key with getString, so keys whose values are not strings map to null (Bundle
     * returns null on a type mismatch); extras must not be null.
     */
    public static Map<String, String> bundleToMap(Bundle extras) {
        Map<String, String> map = new HashMap<>();

        Set<String> keys = extras.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, extras.getString(key));
        }
        return map;
    }

    public static String getDeviceID() {
        // Each of the ten Build strings adds its length mod 10, so the prefix is a number from 0
        // to 90; for example lengths 7, 6, 9, 6, 7, 7, 8, 12, 4, 5 give 7+6+9+6+7+7+8+2+4+5 = 61,
        // followed by the ANDROID_ID. SUPPORTED_ABIS[0] assumes the device reports at least one
        // ABI.
        if (TextUtils.isEmpty(sDeviceId)) {
            // Combine the lengths of the hardware properties with the Android id
            sDeviceId = new StringBuilder()
                    .append(Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                            + Build.SUPPORTED_ABIS[0].length() % 10 + Build.DEVICE.length() % 10
                            + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                            + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10)
                    .append(Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID))
                    .append(isProductionVersion() ? "" : "release")
                    .toString();
        }
        return sDeviceId;
    }

    /**
     * Clears the cache so the next getDeviceID call recomputes from the current Build values and
     * ANDROID_ID.
     */
    public static void resetDeviceId() {
        sDeviceId = null;
    }

    /**
     * EXTERNAL only for a non-null purchase with a non-empty url; a null purchase counts as IN_APP
     * here.
     */
    public static PurchaseType getPurchaseType(Purchase pPurchase, Author pAuthor) {
        return (pPurchase != null && !TextUtils.isEmpty(pPurchase.url)) ? PurchaseType.EXTERNAL : PurchaseType.IN_APP;
    }

    /**
     * Differs from the two-argument form: a video class is always IN_APP, while a non-video item
     * with no purchase, or with a purchase url, is EXTERNAL.
     */
    public static PurchaseType getPurchaseType(Purchase pPurchase, Author pAuthor, boolean pVideoClass) {
        return (!pVideoClass && (pPurchase == null || !TextUtils.isEmpty(pPurchase.url))) ? PurchaseType.EXTERNAL : PurchaseType.IN_APP;
    }

    /**
     * Returns the ads text only for an EXTERNAL purchase that is not yet bought; IN_APP or already
     * purchased gives null.
     */
    public static String getPurchaseAds(Purchase pPurchase, Author pAuthor) {
        return (getPurchaseType(pPurchase, pAuthor) == PurchaseType.IN_APP) ? null : ((pPurchase != null && !pPurchase.isPurchased) ? pPurchase.ads : null);
    }

    /**
     * Same rule as getPurchaseAds, but returns the price field.
     */
    public static String getPurchasePrice(Purchase pPurchase, Author pAuthor) {
        return (getPurchaseType(pPurchase, pAuthor) == PurchaseType.IN_APP) ? null : ((pPurchase != null && !pPurchase.isPurchased) ? pPurchase.price : null);
    }

    /**
     * Order of checks: bought means access; an external unbought purchase means no access; a
     * non-video item with no purchase is free; a non-video item with an unbought in-app purchase
     * is locked. Anything left, such as a video class with no purchase, depends on whether the
     * logged user is freemium.
     */
    public static boolean isFullAccessItem(Purchase pPurchase, boolean pVideoClass) {
        if (pPurchase != null && pPurchase.isPurchased) {
            return true;
        }

        if (getPurchaseType(pPurchase, null) == PurchaseType.EXTERNAL) {
            if (pPurchase != null && !pPurchase.isPurchased) {
                return false;
            }
        }

        // From here on, a non-video item always has a non-null purchase, which makes the
        // isPurchased read below safe.
        if (pVideoClass == false && pPurchase == null) {
            return true;
        }

        if (pVideoClass == false && pPurchase.isPurchased == false) {
            return false;
        }

        if (isFullAccessItem()) {
            return true;
        }

        return false;
    }

    /**
     * pVideoClass is accepted but not read; a subscription requirement denies access before any
     * purchase is looked at.
     */
    public static boolean isFullAccessItem(Purchase pPurchase, boolean pVideoClass, boolean pSubscriptionsRequired) {
        if (pSubscriptionsRequired) {
            return false;
        }

        if (pPurchase != null && pPurchase.isPurchased) {
            return true;
        }

        if (getPurchaseType(pPurchase, null) == PurchaseType.EXTERNAL) {
            if (pPurchase != null && !pPurchase.isPurchased) {
                return false;
            }
        }

        // With no subscription needed, an item with no purchase is open whether or not it is a
        // video class, unlike the two-argument form.
        if (pPurchase == null) {
            return true;
        }

        // Reached only with an unbought purchase that has no url, that is an in-app one; access
        // then depends on the user's plan.
        if (isFullAccessItem()) {
            return true;
        }

        return false;
    }

    /**
     * IN_APP and EXTERNAL are the two results of getPurchaseType, which the ads, price and access
     * helpers branch on.
     */
    public enum PurchaseType {
        IN_APP,
        EXTERNAL;
    }

    /**
     * The author is ignored; the result is the same as the three-argument form.
     */
    public static boolean isFullAccessItem(Purchase pPurchase, boolean pVideoClass, boolean pSubscriptionsRequired, Author pAuthor) {
        return isFullAccessItem(pPurchase, pVideoClass, pSubscriptionsRequired);
    }

    /**
     * Requires a logged user; the result is false for a freemium account and true otherwise.
     */
    public static boolean isFullAccessItem() {
        return !User.getLoggedUser().isFreemium(false);
    }

    /**
     * Unboxes each element, so a null entry throws a NullPointerException; an empty list gives an
     * empty array.
     */
    public static int[] arrayListToIntArray(ArrayList<Integer> intList) {
        int[] intArray = new int[intList.size()];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = intList.get(i);
        }
        return intArray;
    }

    /**
     * Same unboxing rule as arrayListToIntArray: a null element throws.
     */
    public static boolean[] arrayListToBooleanArray(ArrayList<Boolean> booleanList) {
        int size = booleanList.size();
        boolean[] array = new boolean[size];
        for (int i = 0; i < size; i++) {
            array[i] = booleanList.get(i);
        }
        return array;
    }

    /**
     * Passing a zero-length array lets toArray allocate one of the exact size.
     */
    public static String[] arrayListToStringArray(ArrayList<String> pArray) {
        return pArray.toArray(new String[0]);
    }

    public static boolean isAppOnForeground() {
        return Foreground.get(MyApplication.getInstance().getApplicationContext()).isForeground();
    }

    /**
     * Checks only this app's own tasks, comparing each task's top activity with the given fully
     * qualified class names; the first match returns true.
     */
    public static boolean isActiveActivity(String... pClassNames) {
        ActivityManager activityManager = (ActivityManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
            for (String className : pClassNames) {
                if (task.getTaskInfo().topActivity.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPremiumEnabled() {
        return true;
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Clears shown notifications through SendNotificationAsyncTask.clear(false) and resets the
     * unseen counter in the data holder.
     */
    public static void clearNotifications() {
        SendNotificationAsyncTask.clear(false);
        MyApplication.getInstance().getDataHolder().clearUnseenNotifs();
    }

    /**
     * A syncId of -1 means there is nothing to mark; any other id clears notifications first, then
     * queues a background job to report it as read.
     */
    public static void treatPushNotification(long syncId) {
        if (syncId != -1) {
            clearNotifications();
            MyApplication.getInstance().getJobManager().addJobInBackground(PushNotificationJob.read(syncId));
        }
    }

    /**
     * Resolves references (third argument true) and reads the value with getFloat, so the resource
     * must be declared as a float item, not as a dimension with units.
     */
    public static float getFloatFromXmlDimension(int id, Context context) {
        TypedValue typedValue = new TypedValue();
        context.getResources().getValue(id, typedValue, true);
        return typedValue.getFloat();
    }

    /**
     * Uses the default locale, so a French locale gives "," and an English one "."; an empty
     * string is returned if the platform format is not a DecimalFormat.
     */
    public static String getDecimalSeparator() {
        NumberFormat numberFormat = NumberFormat.getInstance();
        if (numberFormat instanceof DecimalFormat) {
            final DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) numberFormat).getDecimalFormatSymbols();
            return "" + decimalFormatSymbols.getDecimalSeparator();
        }
        return "";
    }

    /**
     * Picks a wording from whole-day distance: two or more days ahead shows weekday, date and
     * time; tomorrow shows a time tag; today, a past day or a null date shows a countdown.
     */
    public static String getLiveStartingInfo(DateTime pStartingDate, long pStartingTs, Context pContext) {
        final DateTime today = new DateTime().withTimeAtStartOfDay();
        final DateTime startingDate = pStartingDate != null ? pStartingDate.withTimeAtStartOfDay() : null;
        // Both ends are truncated to midnight, so a start 30 hours away late tomorrow evening
        // still counts as 1 day.
        int diffDates = startingDate != null ? Days.daysBetween(today, startingDate).getDays() : 0;
        if (diffDates >= 2) {
            return pContext.getString(R.string.starts_on,
                    TimeUnits.dateToEEEEDMMM(pStartingDate),
                    TimeUnits.dateTimeToHHMM(pStartingDate, true));
        } else if (diffDates == 1) {
            // We are tomorrow
            return TimeUnits.timeTagToString(pStartingDate, true, false, false, true, false);
        }
        // Also use this syntax when date is not specified
        return pContext.getString(R.string.starts_in, TimeUnits.secondsToHHMMSS(pStartingTs / 1000));
    }

    /**
     * The unseen counter is always reset; pPull chooses between a queued background job and an
     * immediate clear.
     */
    public static void clearAllNotifications(boolean pPull) {
        MyApplication.getInstance().getDataHolder().clearUnseenNotifs();
        if (pPull == false) {
            // Local notifications clearing using a background job
            MyApplication.getInstance().getJobManager().addJobInBackground(SysNotificationJob.clearAll());
        } else {
            // Notifications clearing immediately
            SendNotificationAsyncTask.clear(true);
        }
    }

    /**
     * Returns account names that look like email addresses, keeping the first copy of each; the
     * result is null when account access is denied by a SecurityException, and an empty array when
     * no account matches.
     */
    public static String[] getEmailAccounts() {
        try {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            AccountManager accountManager = AccountManager.get(MyApplication.getInstance().getBaseContext());
            Account[] accounts = accountManager.getAccounts();
            ArrayList<String> emails = new ArrayList<>();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    boolean emailExists = false;
                    // Linear duplicate check, so cost grows with the square of the number of
                    // matching accounts; the comparison is exact and case-sensitive.
                    for (String email : emails) {
                        if (email.equals(account.name)) {
                            emailExists = true;
                            break;
                        }
                    }
                    if (emailExists == false) {
                        emails.add(account.name);
                    }
                }
            }
            return emails.toArray(new String[emails.size()]);
        } catch (SecurityException e) {
            // Access not allowed
            return null;
        }
    }

    /**
     * Expects year-month-day separated by dashes; fewer than three parts throws
     * ArrayIndexOutOfBoundsException. The result counts whole years only, so a birth date one day
     * short of its 34th anniversary gives 33.
     */
    public static int calculateAge(String pBirthDate) {
        // Extract birthdate info
        String[] dobvals = pBirthDate.split("-");
        // Parts go through toInt, so "07" becomes 7 and an unreadable part becomes 0, which Joda
        // rejects as a month or day value.
        int dobm = toInt(dobvals[1]);
        int dobd = toInt(dobvals[2]);
        int doby = toInt(dobvals[0]);

        // Generate birthdate
        LocalDate birthdate = new LocalDate(doby, dobm, dobd);

        // Generate current date
        LocalDate now = new LocalDate();

        // Compute the difference
        Period period = new Period(birthdate, now, PeriodType.yearMonthDay());

        // Return current age
        return period.getYears();
    }

    /**
     * The upper bound is inclusive, so computeRandomInt(5) returns 0 to 5.
     */
    public static int computeRandomInt(int pMax) {
        return computeRandomInt(0, pMax);
    }

    public static short computeRandomShort(int pMax) {
        return (short) computeRandomInt(0, pMax);
    }

    /**
     * Both bounds are inclusive: min 0 and max 5 give nextInt(6), which returns 0 to 5. pMax must
     * be at least pMin, or nextInt gets a bound below 1 and throws. A new Random is created on
     * every call.
     */
    public static int computeRandomInt(int pMin, int pMax) {
        return new Random().nextInt((pMax - pMin) + 1) + pMin;
    }

    /**
     * The cast keeps only the low 16 bits, so results above 32767 wrap to negative values.
     */
    public static short computeRandomShort(int pMin, int pMax) {
        return (short) computeRandomInt(pMin, pMax);
    }

    /**
     * Rounds to the nearest whole percent: total 3 and value 1 give 33.33, which rounds to 33. A
     * zero total divides a float by zero; Math.round then gives Integer.MAX_VALUE for a positive
     * value and 0 for zero.
     */
    public static int computePercent(float pTotal, float pValue) {
        return Math.round((pValue * 100.0f) / pTotal);
    }

    /**
     * A null list gives an empty list rather than null.
     */
    public static ArrayList<String> toArrayString(ArrayList<Integer> pList) {
        final ArrayList<String> array = new ArrayList<>();
        if (pList != null) {
            for (int value : pList) {
                array.add(Integer.toString(value));
            }
        }
        return array;
    }

    /**
     * Drops a zero fraction: 2.0 gives "2" and 2.5 gives "2.5"; values outside int range fail the
     * equality test and keep the float text, for example "3.0E9".
     */
    public static String parseFloat(float pValue) {
        int intValue = (int) pValue;
        return (intValue == pValue) ? String.valueOf(intValue) : String.valueOf(pValue);
    }

    /**
     * Parses through a double and truncates toward zero, so "3.7" gives 3 and "-3.7" gives -3;
     * empty or unreadable text gives 0.
     */
    public static int toInt(String pValue) {
        return (int) toFloat(pValue);
    }

    /**
     * Goes through float precision first, so "16777217" comes back as 16777216.
     */
    public static long toLong(String pValue) {
        return (long) toFloat(pValue);
    }

    public static float toFloat(String pValue) {
        return (float) toDouble(pValue);
    }

    /**
     * Null or empty text gives 0.0; text is normalised by StringUtils.cleanFloatFormat before
     * parsing, and any NumberFormatException also yields 0.0.
     */
    public static double toDouble(String pValue) {
        if (TextUtils.isEmpty(pValue)) {
            return 0.0;
        }
        try {
            return Double.parseDouble(StringUtils.cleanFloatFormat(pValue));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Case-sensitive: only "true" and "1" count as true, so "TRUE" and "yes" both give false.
     */
    public static boolean toBoolean(String pValue) {
        if (TextUtils.isEmpty(pValue)) {
            return false;
        }
        return pValue.equals("true") || pValue.equals("1");
    }


    /**
     * Replacing "#" with "FF" turns "#FF0000" into "FFFF0000", which parses as 0xFFFF0000 and
     * casts to -65536, opaque red. For "#80FF0000" the ten-digit result keeps its low 32 bits
     * after the cast, so the given alpha survives.
     */
    public static int toColor(String pColor) {
        // AARRGGBB
        try {
            // Any failure, including null input or non-hex text, falls back to opaque black.
            return (int) Long.parseLong(pColor.replace("#", "FF"), 16);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    /**
     * An unknown package makes getApplicationInfo throw, and that is reported as false.
     */
    public static boolean isApplicationEnabled(String pPackageName) {
        try {
            // Return true if application is enabled
            return MyApplication.getInstance().getPackageManager().getApplicationInfo(pPackageName, 0).enabled;
        } catch (Exception e) {
            // Otherwise, returns false
            return false;
        }
    }

    /**
     * Returns the url of the first video whose format matches; a null list or no match gives null.
     */
    public static String getVideoUrl(ArrayList<Video> pVideos, VideoFormat pFormat) {
        if (pVideos != null) {
            for (Video video : pVideos) {
                if (video.format == pFormat) {
                    return video.url;
                }
            }
        }
        return null;
    }

    /**
     * Keeps everything after the host and its following slash, including any query, and turns each
     * slash into a dash; a path "videos/a/b.mp4" becomes "videos-a-b.mp4". Returns null for a
     * malformed URL.
     */
    public static String extractVideoFileName(String pUrl) {
        // Remove protocol://domain to extract the url path, then replace slashes by dashes
        try {
            URL serverUrl = new URL(pUrl);
            // The prefix length counts only protocol, "://" and host, plus one for the slash after
            // the host.
            String urlPath = pUrl.substring((serverUrl.getProtocol() + "://" + serverUrl.getHost()).length() + 1);
            return urlPath.replaceAll("[/]", "-");
        } catch (MalformedURLException e) {
            LogUtils.LOGE(TAG, "Impossible to extract base url from: " + pUrl);
        }
        return null;
    }

    /**
     * Read once from the package manager and cached; stays null and logs if the package cannot be
     * found.
     */
    public static String getApplicationVersionName() {
        if (TextUtils.isEmpty(sApplicationVersion)) {
            try {
                sApplicationVersion = MyApplication.getInstance().getPackageManager().getPackageInfo(MyApplication.getInstance().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.LOGE(TAG, e.getMessage(), e);
            }
        }
        return sApplicationVersion;
    }

    /**
     * Drops the cached name and reads it again at once.
     */
    public static void refreshApplicationVersionName() {
        sApplicationVersion = null;
        getApplicationVersionName();
    }

    /**
     * Launches the installed app if it has a launch intent, otherwise opens its store page via the
     * market scheme; a null context does nothing.
     */
    public static void openExternalApp(String pPackage, Context pContext) {
        if (pContext != null) {
            Intent appIntent = pContext.getPackageManager().getLaunchIntentForPackage(pPackage);
            if (appIntent == null) {
                appIntent = new Intent(Intent.ACTION_VIEW);
                appIntent.setData(Uri.parse("market://details?id=" + pPackage));
            }
            // NEW_TASK is required because the context may be the application rather than an
            // activity.
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(appIntent);
        }
    }

    /**
     * Shared launcher for the social links; any failure, such as no app able to handle the intent,
     * is logged, reported to crash logging and shown as a toast, never thrown to the caller.
     */
    private static void openExternalLink(Activity pActivity, Intent pIntent, String pDebugMessage) {
        try {
            pActivity.startActivity(pIntent);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, pDebugMessage + " failed: ", e);
            CrashlyticsUtils.log(TAG, e);
            ToastWrapper.showToast(pActivity, MyApplication.getInstance().getString(R.string.external_link_failed));
        }
    }

    /**
     * Starts from the web page address and switches to the app's own URI scheme only when that app
     * is installed and enabled.
     */
    private static Intent newFacebookIntent(String pValue) {
        Uri uri = Uri.parse(NetworkUtils.formatUrlPath("https://www.facebook.com", pValue));
        if (isApplicationEnabled("com.facebook.katana")) {
            uri = Uri.parse(NetworkUtils.formatUrlPath("fb://page", pValue));
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void openFacebookLink(Activity pActivity, String pValue) {
        openExternalLink(pActivity, newFacebookIntent(pValue), "openFacebookLink");
    }

    /**
     * When the app is installed, the "_u" path form is used instead of the plain profile path.
     */
    private static Intent newInstagramIntent(String pValue) {
        Uri uri = Uri.parse(NetworkUtils.formatUrlPath("http://instagram.com", pValue));
        if (isApplicationEnabled("com.instagram.android")) {
            uri = Uri.parse(NetworkUtils.formatUrlPath("http://instagram.com/_u", pValue));
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void openInstagramLink(Activity pActivity, String pValue) {
        // Remove @ from account name
        pValue = pValue.replace("@", "");
        openExternalLink(pActivity, newInstagramIntent(pValue), "openInstagramLink");
    }

    private static Intent newSnapchatIntent(String pValue) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(NetworkUtils.formatUrlPath("https://snapchat.com/add", pValue)));
    }

    /**
     * Unlike the other builders, the value is appended directly after "@" without formatUrlPath.
     */
    private static Intent newTikTokIntent(String pValue) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tiktok.com/@" + pValue));
    }

    public static void openSnapchatLink(Activity pActivity, String pValue) {
        openExternalLink(pActivity, newSnapchatIntent(pValue), "openSnapchatLink");
    }

    public static void openTiktokLink(Activity pActivity, String pValue) {
        openExternalLink(pActivity, newTikTokIntent(pValue), "openTikTokLink");
    }

    private static Intent newYoutubeIntent(String pValue) {
        Uri uri = Uri.parse(NetworkUtils.formatUrlPath("http://www.youtube.com/channel", pValue));
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void openYoutubeLink(Activity pActivity, String pValue) {
        openExternalLink(pActivity, newYoutubeIntent(pValue), "openYoutubeLink");
    }

    /**
     * Returns a share intent bound to the app package, carrying the image as a file URI; returns
     * null when the app is not installed or disabled, so callers must check.
     */
    public static Intent newInstagramIntent(File pImageFile) {
        if (isApplicationEnabled("com.instagram.android")) {
            Intent instagramIntent = new Intent(Intent.ACTION_SEND);
            instagramIntent.setType("image/*");

            Uri uri = Uri.fromFile(pImageFile);
            instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // Bring user to the Instagram app
            instagramIntent.setPackage("com.instagram.android");
            return instagramIntent;
        }
        return null;
    }

    private static Intent newPinterestIntent(String pValue) {
        Uri uri = Uri.parse(NetworkUtils.formatUrlPath("https://www.pinterest.com", pValue));
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void openPinterestLink(Activity pActivity, String pValue) {
        openExternalLink(pActivity, newPinterestIntent(pValue), "openPinterestLink");
    }

    /**
     * With the app enabled, pValue is sent as the user_id query parameter of the app's own URI;
     * otherwise it becomes a path on the web address.
     */
    private static Intent newTwitterIntent(String pValue) {
        final Uri uri = Uri.parse(NetworkUtils.formatUrlPath("https://twitter.com", pValue));
        Intent twitterIntent;
        if (isApplicationEnabled("com.twitter.android")) {
            Uri.Builder builder = Uri.parse("twitter://user").buildUpon();
            builder.appendQueryParameter("user_id", pValue);
            twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
            twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            twitterIntent = new Intent(Intent.ACTION_VIEW, uri);
        }
        return twitterIntent;
    }

    public static void openTwitterLink(Activity pActivity, String pValue) {
        openExternalLink(pActivity, newTwitterIntent(pValue), "openTwitterLink");
    }

    /**
     * Uses the market scheme when the store package is installed and the web store address
     * otherwise; the lookup throws if it is missing.
     */
    public static PendingIntent openAppOnGooglePlay(boolean pNotification) {
        final Context context = MyApplication.getInstance();
        String url;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            url = "market://details?id=" + context.getPackageName();
        } catch (final Exception e) {
            url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        }

        final Intent eStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        eStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // For a notification, the request code is the current time cut to int, so separate calls
        // do not reuse an earlier PendingIntent; otherwise the store opens at once and null is
        // returned.
        if (pNotification) {
            return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), eStoreIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            context.startActivity(eStoreIntent);
            return null;
        }
    }

    /**
     * The fragment overloads pass getActivity, so the fragment must be attached when called.
     */
    public static void sendEmail(Fragment pFragment, String pEmail) {
        sendEmail(pFragment.getActivity(), pEmail, null);
    }

    public static void sendEmail(Fragment pFragment, String pEmail, String pSubject) {
        sendEmail(pFragment.getActivity(), pEmail, pSubject);
    }

    public static void sendEmail(Fragment pFragment, String pEmail, String pSubject, String pBody) {
        sendEmail(pFragment.getActivity(), pEmail, pSubject, pBody);
    }

    private static void sendEmail(Activity pActivity, String pEmail, String pSubject) {
        sendEmail(pActivity, pEmail, pSubject, null);
    }

    /**
     * Subject and body are added only when non-empty, and the user picks the mail app from a
     * chooser titled with the open_with string.
     */
    private static void sendEmail(Activity pActivity, String pEmail, String pSubject, String pBody) {
        final String mimeType = "plain/text";
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType(mimeType);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{pEmail});
        if (!TextUtils.isEmpty(pSubject)) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, pSubject);
        }
        if (!TextUtils.isEmpty(pBody)) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, pBody);
        }
        pActivity.startActivity(Intent.createChooser(emailIntent, pActivity.getString(R.string.open_with)));
    }

    /**
     * Two labels get a relative path, routed through openUrl; all others get the full address.
     */
    public static void openPrivacyPolicy(Activity pActivity) {
        openUrl(pActivity, isMinutesFitWhiteLabel() || isOhanaWhiteLabel() ? "/pages/privacy" : "https://api.coachapp.example/v1/pages/privacy");
    }

    public static void openTermsOfUse(Activity pActivity) {
        openUrl(pActivity, isMinutesFitWhiteLabel() || isOhanaWhiteLabel() ? "/pages/termsofuse" : "https://api.coachapp.example/v1/pages/termsofuse");
    }

    public static void openCopyrights(Activity pActivity) {
        openUrl(pActivity, "https://api.coachapp.example/v1/pages/copyrights");
    }

    public static void openBlog(Activity pActivity) {
        openUrl(pActivity, pActivity.getString(R.string.url_blog));
    }

    /**
     * Locale.ENGLISH keeps "." as the decimal mark, so a comma locale cannot break the
     * "geo:lat,lng" form; launch failures are logged only.
     */
    public static void openLocation(final Fragment pFragment, double pLatitude, double pLongitude) {
        // Open external map application
        try {
            String uri = String.format(Locale.ENGLISH, "geo:%f,%f", pLatitude, pLongitude);
            pFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Impossible to open location", e);
        }
    }

    /**
     * The query is appended as given, without encoding, and the result goes through the same
     * openUrl routing.
     */
    public static void openLocation(final Fragment pFragment, String pQuery) {
        final String mapsSearchUrl = "https://maps.google.com/?q=";
        openUrl(pFragment, mapsSearchUrl + pQuery);
    }

    /**
     * The fragment's activity must be a BaseActivity, or the cast throws ClassCastException.
     */
    public static void openUrl(final Fragment pFragment, String pUrl) {
        BaseActivity activity = (BaseActivity) pFragment.getActivity();
        openUrl(activity, pUrl);
    }

    /**
     * Same cast precondition: the activity must be a BaseActivity.
     */
    public static void openUrl(Activity pActivity, String pUrl) {
        openUrl((BaseActivity) pActivity, pUrl, null);
    }

    public static void openUrl(BaseActivity pActivity, String pUrl) {
        openUrl(pActivity, pUrl, null);
    }

    public static void openUrl(BaseActivity pActivity, String pUrl, Bundle pHeaders) {
        openUrl(pActivity, pUrl, pHeaders, null);
    }

    /**
     * Exact-match router: each fixed path opens a screen or posts a SelectMainNavItemEvent; any
     * other string that URLUtil accepts opens externally with pHeaders, and the rest show an
     * invalid-action tip. Null or empty pUrl does nothing.
     */
    public static void openUrl(BaseActivity pActivity, String pUrl, Bundle pHeaders, Author pAuthor) {
        if (!TextUtils.isEmpty(pUrl)) {
            if (StringUtils.equals(pUrl, "/home")) {
                // The page the app starts on (see MainActivity.getDefaultPageId()).
                EventBus.getDefault().post(new SelectMainNavItemEvent(isGymBulkWhiteLabel() ? R.id.navigation_coaches : R.id.navigation_dashboard));
            } else if (StringUtils.equals(pUrl, "/club")) {
                // Only a ClubPreview author can open the club screen; any other author, or null,
                // shows the invalid-action tip.
                if (pAuthor instanceof ClubPreview) {
                    UIUtils.startActivityFade(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.CLUB, ClubForm.createBundle((ClubPreview) pAuthor)));
                } else {
                    pActivity.showTipMessage(pActivity.getString(R.string.error_push_action_invalid));
                }
            } else if (StringUtils.equals(pUrl, "/diary_nutrition")) {
                // Nutrition and training open the same diary tab with the current time and differ
                // only in the third argument, 0 for nutrition and 1 for training.
                EventBus.getDefault().post(new SelectMainNavItemEvent(R.id.navigation_diary, DateTime.now().getMillis(), 0, 2));
            } else if (StringUtils.equals(pUrl, "/diary_training")) {
                EventBus.getDefault().post(new SelectMainNavItemEvent(R.id.navigation_diary, DateTime.now().getMillis(), 1, 2));
            } else if (StringUtils.equals(pUrl, "/measurements")) {
                UIUtils.startActivityFade(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.BODY_DATA_CATEGORIES, BodyDataCategoriesFragment.createBundle(User.getLoggedUser(), BodyDataCategoriesFragment.Category.MEASUREMENTS)));
            } else if (StringUtils.equals(pUrl, "/booking")) {
                // Booking needs the logged user to have it enabled; a booking url opens in the
                // in-app web view for one label and in the browser otherwise, and without a url
                // the in-app schedule is shown.
                if (User.getLoggedUser().isBookingAvailable()) {
                    String url = User.getLoggedUser().getBookingUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (isAppartFitnessWhiteLabel()) {
                            UIUtils.startActivityFade(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.WEB_VIEW, WebViewFragment.createBundle(url, false, pActivity.getUniqueId())));
                        } else {
                            openExternalUrl(pActivity, url, null);
                        }
                    } else {
                        UIUtils.startActivityFade(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.BOOKING_SCHEDULE, BookingScheduleFragment.createBundle(), pActivity.getString(R.string.club_schedule), null));
                    }
                } else {
                    pActivity.showTipMessage(pActivity.getString(R.string.error_push_action_invalid));
                }
            } else if (StringUtils.equals(pUrl, "/newsfeed")) {
                EventBus.getDefault().post(new SelectMainNavItemEvent(R.id.navigation_exchange, DateTime.now().getMillis(), 2, 0));
            } else if (StringUtils.equals(pUrl, "/leaderboard")) {
                UIUtils.startActivityFade(pActivity, RankingActivity.newInstance(RankingActivity.createBundle(RankingActivity.Type.POINT, pActivity.getString(R.string.ranking), pActivity.getString(R.string.stats_points_title), -1L)));
            } else if (StringUtils.equals(pUrl, "/calendar")) {
                UIUtils.startActivityFade(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.CALENDAR, CalendarFragment.createBundle(DateTime.now().getMillis(), User.getLoggedUser())));
            } else if (StringUtils.equals(pUrl, "/programs")) {
                UIUtils.startActivityFade(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.GENERIC_ITEMS, GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("programs"), null), pActivity.getString(R.string.programs), null));
            } else if (StringUtils.equals(pUrl, "/workouts")) {
                UIUtils.startActivityFade(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.GENERIC_ITEMS, GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("workouts"), null), pActivity.getString(R.string.workouts), null));
            } else if (StringUtils.equals(pUrl, "/videos")) {
                UIUtils.startActivityFade(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.GENERIC_ITEMS, GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("workouts", "classes"), null), pActivity.getString(R.string.videos), null));
            } else if (StringUtils.equals(pUrl, "/wod")) {
                UIUtils.startActivityFade(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.GENERIC_ITEMS, GenericItemsListFragment.createBundle(NetworkUtils.formatUrlParameters(NetworkUtils.getBaseServerUrl("workouts"), "workout_type", "wod"), null), pActivity.getString(R.string.wod), null));
            } else if (StringUtils.equals(pUrl, "/nutrition_plans")) {
                UIUtils.startActivityFade(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.GENERIC_ITEMS, GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("nutritions", "plans")), pActivity.getString(R.string.nutrition_plans), null));
            } else if (StringUtils.equals(pUrl, "/recipes")) {
                UIUtils.startActivityFade(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.GENERIC_ITEMS, GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("nutritions", "recipes")), pActivity.getString(R.string.recipes), null));
            } else if (StringUtils.equals(pUrl, "/eshop")) {
                EventBus.getDefault().post(new SelectMainNavItemEvent(R.id.navigation_open_website));
            } else if (StringUtils.equals(pUrl, ItemSectionAdapter.SEE_EXERCISES)) {
                // The exercises list, as a new-training notification on exercises opens it
                UIUtils.startActivityFade(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.EXERCISE));
            } else if (StringUtils.equals(pUrl, "/notifications")) {
                UIUtils.startActivityBottomToTop(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.NOTIFICATIONS, NotificationsListFragment.createBundle(null)));
            } else if (StringUtils.equals(pUrl, "/body_data")) {
                UIUtils.startActivityFade(pActivity, GenericActivity.newInstance(GenericActivity.GenericType.BODY_DATA_CATEGORIES, BodyDataCategoriesFragment.createBundle(User.getLoggedUser())));
            } else if (URLUtil.isValidUrl(pUrl)) {
                openExternalUrl(pActivity, pUrl, pHeaders);
            } else {
                pActivity.showTipMessage(pActivity.getString(R.string.error_push_action_invalid));
            }
        }
    }

    private static void openExternalUrl(BaseActivity pActivity, String pUrl, Bundle pHeaders) {
        try {
            if (!TextUtils.isEmpty(pUrl)) {
                // Add http:// in case the protocol is missing
                pUrl = (!pUrl.startsWith("http://") && !pUrl.startsWith("https://")) ? ("http://" + pUrl) : pUrl;
                // Open external url
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
                if (pHeaders != null) {
                    intent.putExtra(Browser.EXTRA_HEADERS, pHeaders);
                }
                pActivity.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Impossible to open url", e);
        }
    }

    public static void openDial(Fragment pFragment, String pNumber) {
        openDial(pFragment.getActivity(), pNumber);
    }

    /**
     * ACTION_DIAL only fills in the dialer, so no call permission is needed; fromParts encodes the
     * number as the scheme-specific part.
     */
    private static void openDial(Activity pActivity, String pNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", pNumber, null));
        pActivity.startActivity(intent);
    }

    public static void clearSuggestionHistory() {
        SuggestionsProvider.clearHistory();
    }

    public static ArrayList<UserPreview> createFakeExerciseLikers() {
        return createFakeLikers(sAvatarPicturesForExerciseLikers);
    }

    public static ArrayList<UserPreview> createFakeFoodLikers() {
        return createFakeLikers(sAvatarPicturesForFoodLikers);
    }

    /**
     * Every fake liker is FREE and MALE with one thumbnail image from pPictures; only the country
     * flag varies, drawn at random per liker.
     */
    private static ArrayList<UserPreview> createFakeLikers(String[] pPictures) {
        ArrayList<UserPreview> likers = new ArrayList<>();
        for (String picture : pPictures) {
            UserPreview liker = new UserPreview();
            liker.accountType = UserAccountType.FREE;
            liker.gender = Gender.MALE;
            // Pick a random country flag
            liker.countryFlag = sAvatarUserFlags[computeRandomInt(0, sAvatarUserFlags.length - 1)];
            liker.picture = new ArrayList<>();
            Image image = new Image();
            image.label = ImageLabel.THUMBNAIL;
            image.url = picture;
            liker.picture.add(image);
            likers.add(liker);
        }
        return likers;
    }

    /**
     * Returns a freshly constructed ElasticBandsList with nothing added here.
     */
    public static ElasticBandsList createFakeElasticBands() {
        return new ElasticBandsList();
    }

    /**
     * Searches only fields declared on pClass itself, not inherited ones, and returns the first
     * private field with that name after making it accessible; a non-private field of that name,
     * or no match, gives null.
     */
    public static Field getField(Class<?> pClass, String pName) {
        for (Field field : pClass.getDeclaredFields()) {
            // Only private fields are looked up and made accessible
            if (pName.equals(field.getName()) && Modifier.isPrivate(field.getModifiers())) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }
}
