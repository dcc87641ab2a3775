/*
 * Gathers stateless UI helpers grouped by concern, plus one piece of shared state: the time of the
 * last allowed club athlete validation opening. The transition helpers start or finish an
 * activity, then at once override its pending animation; they skip null or detached callers. The
 * label helpers build on each other: setAbstractItemPrice and setAbstractItemDiscount call
 * setLabel. setLabel either recolors the view's background through setBackgroundColor or creates
 * one sized with getDpAsPixels. The image getters all delegate to getImageUrl, each with its own
 * label preference order.
 */
package com.nornetia.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.R;
import com.nornetia.model.Image;

import java.util.List;

/**
 * Static UI helpers: activity transitions, view animations, sizes, image picking and labels.
 */
public class UIUtils {

    private static final String TAG = LogUtils.makeLogTag(UIUtils.class);

    /**
     * Milliseconds, shared by crossFadeViews and fadeInAndShowView.
     */
    private static final int FADE_DURATION = 300;
    private static final int FOOTER_ANIMATION_DURATION = 250;
    /**
     * The club athlete validation screen is opened at most once within this window.
     */
    private static final long CLUB_ATHLETE_VALIDATION_MIN_INTERVAL = 5000;
    /**
     * SystemClock.elapsedRealtime of the last call that returned true; 0 means there has been none
     * yet.
     */
    private static long sLastClubAthleteValidationView = 0;

    private UIUtils() {
    }

    /*
     * Activity transitions
     */

    public static void startActivityFade(Activity activity, Intent intent) {
        if (activity != null && intent != null) {
            activity.startActivity(intent);
            // overridePendingTransition must follow startActivity directly to apply to this
            // transition.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void startActivityFade(Fragment fragment, Intent intent) {
        // isAdded is checked because requireActivity throws on a detached fragment.
        if (fragment != null && fragment.isAdded() && intent != null) {
            fragment.startActivity(intent);
            fragment.requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void startActivityForResultFade(Fragment fragment, Intent intent, int requestCode) {
        if (fragment != null && fragment.isAdded() && intent != null) {
            fragment.startActivityForResult(intent, requestCode);
            fragment.requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * The new screen slides up from the bottom over the current one.
     */
    public static void startActivityBottomToTop(Activity activity, Intent intent) {
        if (activity != null && intent != null) {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
        }
    }

    public static void startActivityBottomToTop(Fragment fragment, Intent intent) {
        if (fragment != null && fragment.isAdded() && intent != null) {
            fragment.startActivity(intent);
            fragment.requireActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
        }
    }

    /**
     * Finishes the activity, which slides down out of the screen (reverse of startActivityBottomToTop).
     */
    public static void finishActivityTopToBottom(Activity activity) {
        if (activity != null) {
            activity.finish();
            // Called after finish, so this closing animation replaces the default one.
            activity.overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
        }
    }

    /*
     * View animations
     */

    /**
     * Fades 'from' out and 'to' in after the delay (ms); 'from' ends GONE. The end action runs
     * once both fades are done.
     */
    public static void crossFadeViews(final View from, final View to, final Runnable endAction, int delay) {
        // Cancelling first keeps a fade still running from an earlier call from fighting this one.
        to.animate().cancel();
        from.animate().cancel();
        to.setAlpha(0f);
        to.setVisibility(View.VISIBLE);
        // Clearing the listener drops any listener an earlier animation on this view may have
        // left, since a ViewPropertyAnimator keeps its listener between animations.
        to.animate().alpha(1f).setStartDelay(delay).setDuration(FADE_DURATION).setListener(null);
        from.animate().alpha(0f).setStartDelay(delay).setDuration(FADE_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    private boolean mDone = false;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The flag makes the end work run at most once, even if the end callback
                        // fires again.
                        if (mDone) {
                            return;
                        }
                        mDone = true;
                        // Removing the listener keeps later animations of 'from' from hiding it
                        // again. Restoring alpha to 1 means the view is opaque the next time it is
                        // made visible.
                        from.animate().setListener(null);
                        from.setVisibility(View.GONE);
                        from.setAlpha(1f);
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                });
    }

    /**
     * Makes the view visible and fades it in after the delay (ms).
     */
    public static void fadeInAndShowView(View view, int delay) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        // Alpha goes to 0 before the view becomes visible, so it never shows at full opacity for a
        // frame.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setStartDelay(delay).setDuration(FADE_DURATION).setListener(null);
    }

    /**
     * Slides the persistent footer in from the bottom or out to the bottom.
     */
    public static void animatePersistentFooter(Activity activity, View footerView, boolean isVisible) {
        animatePersistentFooter(activity, footerView, isVisible, (Animation.AnimationListener) null);
    }

    public static void animatePersistentFooter(Activity activity, final View footerView, final boolean isVisible, final Animation.AnimationListener listener) {
        if (activity == null || footerView == null) {
            return;
        }
        // Only VISIBLE counts as shown, so an INVISIBLE footer asked to show is animated in.
        boolean shown = footerView.getVisibility() == View.VISIBLE;
        if (shown == isVisible) {
            // Already in the asked state: the listener still hears about the end.
            if (listener != null) {
                // Callers' listeners must accept a null Animation, since this path has none to
                // give.
                listener.onAnimationEnd(null);
            }
            return;
        }
        // Y runs in multiples of the footer's own height. Showing goes from 1 (one height below)
        // to 0, and hiding goes from 0 to 1, so a 56 px footer that hides moves down 56 px.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, isVisible ? 1f : 0f, Animation.RELATIVE_TO_SELF, isVisible ? 0f : 1f);
        animation.setDuration(FOOTER_ANIMATION_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (listener != null) {
                    listener.onAnimationStart(a);
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Visibility is settled only at the end, so a hiding footer becomes GONE only
                // after it has slid away.
                footerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(a);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
                if (listener != null) {
                    listener.onAnimationRepeat(a);
                }
            }
        });
        // The footer must be visible for the animation to be drawn, also when it is sliding out.
        footerView.setVisibility(View.VISIBLE);
        footerView.startAnimation(animation);
    }

    /**
     * Animates the footer, then closes the activity with the given result code.
     */
    public static void animatePersistentFooter(final Activity activity, View footerView, boolean isVisible, final int resultCode) {
        animatePersistentFooter(activity, footerView, isVisible, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The check stops a second finish when the activity is already closing. When the
                // footer is already in the asked state, this runs at once.
                if (activity != null && !activity.isFinishing()) {
                    activity.setResult(resultCode);
                    activity.finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /*
     * Fragments
     */

    /**
     * The fragment a FragmentPagerAdapter created for that position, or null. Such fragments are
     * tagged "android:switcher:" + pager id + ":" + position.
     */
    public static Fragment getFragmentFromViewPager(FragmentManager fragmentManager, ViewPager viewPager, int position) {
        if (fragmentManager == null || viewPager == null) {
            return null;
        }
        // Example: pager id 7 and position 2 give the tag "android:switcher:7:2". Null comes back
        // until the adapter has created that page.
        return fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }

    /*
     * Sizes and screen
     */

    public static int getDpAsPixels(int dp) {
        // Uses the system display metrics, not a Context's. The float result is rounded, so at
        // density 1.5, 3 dp is 4.5 px and gives 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view stands in when nothing has focus, so there is always a window token
            // to pass.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    /**
     * False when the club athlete validation screen was already asked for a few seconds ago, so
     * two init paths running close together open it only once.
     */
    public static synchronized boolean isClubAthleteValidationViewEnable() {
        long now = SystemClock.elapsedRealtime();
        // Example: a call at 10,000 ms returns true and is stored. One at 12,000 ms returns false
        // (2,000 < 5,000) and leaves the stored time unchanged. One at 15,000 ms returns true
        // again. elapsedRealtime is used because clock changes do not move it.
        if (sLastClubAthleteValidationView != 0 && now - sLastClubAthleteValidationView < CLUB_ATHLETE_VALIDATION_MIN_INTERVAL) {
            return false;
        }
        sLastClubAthleteValidationView = now;
        return true;
    }

    /*
     * Spans, colors and labels
     */

    /**
     * An icon of the given size (px), tinted with the color (a color value, not a resource).
     */
    public static ImageSpan createIconSpan(int drawableResId, int size, int color, Context context) {
        // mutate gives this span its own drawable state, so the tint does not reach other users of
        // the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId).mutate();
        // ImageSpan draws the drawable at its bounds, so a square of size px is set here.
        drawable.setBounds(0, 0, size, size);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * The text preceded by an icon, both in the color resource; the icon is size px wide.
     */
    public static CharSequence formatIndication(String text, int colorResId, int size, int drawableResId, Context context) {
        int color = ContextCompat.getColor(context, colorResId);
        // The "i" is only a placeholder that the icon span covers, and index 1 stays a plain
        // space. For "Open", value is "i Open": the icon spans 0 to 1 and the color spans 2 to 6.
        String value = "i " + (text != null ? text : "");
        SpannableString spannable = new SpannableString(value);
        spannable.setSpan(createIconSpan(drawableResId, size, color, context), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), 2, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Sets the fill color of a background drawable (shape, color or any other drawable).
     */
    public static void setBackgroundColor(Drawable background, int color) {
        if (background == null) {
            return;
        }
        // mutate keeps the recoloring from reaching other views that share the drawable's state.
        Drawable drawable = background.mutate();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        } else {
            // Other drawables are tinted with SRC_IN, which keeps their shape and alpha but paints
            // them in the color.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Styles a price label (light text on the accent color) and sets its text.
     */
    public static void setAbstractItemPrice(String price, TextView labelView, Context context) {
        setLabel(price, labelView, R.color.theme_accent_1, context);
    }

    /**
     * Styles a discount label (light text on red) and sets its text.
     */
    public static void setAbstractItemDiscount(String discount, TextView labelView, Context context) {
        setLabel(discount, labelView, R.color.red, context);
    }

    private static void setLabel(String text, TextView labelView, int backgroundColorResId, Context context) {
        if (labelView == null) {
            return;
        }
        labelView.setText(text);
        labelView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        int color = ContextCompat.getColor(context, backgroundColorResId);
        // An existing background, such as the one BackgroundLabelTextView builds, is recolored and
        // keeps its shape. Otherwise a rounded one with the same 4 dp radius is created.
        if (labelView.getBackground() != null) {
            setBackgroundColor(labelView.getBackground(), color);
        } else {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(getDpAsPixels(4));
            background.setColor(color);
            labelView.setBackground(background);
        }
    }

    /*
     * Images: each picks the url of the best label for its use, falling back on the nearest sizes.
     */

    public static String getThumbnailImageUrl(List<Image> images) {
        // Each getter lists all six labels, with the wanted label first. So an image is found
        // whenever any known label is present.
        return getImageUrl(images, "THUMBNAIL", "SMALL", "MEDIUM", "LARGE", "MEDIUM_WIDE", "LARGE_WIDE");
    }

    public static String getSmallImageUrl(List<Image> images) {
        return getImageUrl(images, "SMALL", "THUMBNAIL", "MEDIUM", "LARGE", "MEDIUM_WIDE", "LARGE_WIDE");
    }

    public static String getMediumWideImageUrl(List<Image> images) {
        return getImageUrl(images, "MEDIUM_WIDE", "LARGE_WIDE", "LARGE", "MEDIUM", "SMALL", "THUMBNAIL");
    }

    public static String getLargeWideImageUrl(List<Image> images) {
        return getImageUrl(images, "LARGE_WIDE", "MEDIUM_WIDE", "LARGE", "MEDIUM", "SMALL", "THUMBNAIL");
    }

    /**
     * The url of the first image whose label comes earliest in the preference order; the first
     * image with a url when no label matches; null for no image.
     */
    private static String getImageUrl(List<Image> images, String... labels) {
        if (images == null || images.isEmpty()) {
            return null;
        }
        // Labels form the outer loop, so the preference order wins over list order. For [LARGE a,
        // SMALL b], the thumbnail getter finds no THUMBNAIL, then finds SMALL and returns b.
        for (String label : labels) {
            for (Image image : images) {
                // The label is matched by its name(). Entries that are null, have no label or have
                // no url never match.
                if (image != null && image.label != null && label.equals(image.label.name()) && !TextUtils.isEmpty(image.url)) {
                    return image.url;
                }
            }
        }
        // Fallback for images whose labels are none of those listed: the first non-empty url in
        // list order.
        for (Image image : images) {
            if (image != null && !TextUtils.isEmpty(image.url)) {
                return image.url;
            }
        }
        return null;
    }
}
