/*
 * Wraps Glide loads so that a call made for a finishing or destroyed activity, or with no image
 * view, is dropped instead of starting a request. The full loadImage builds a request that shows
 * the placeholder while loading and on error, with an optional cross-fade, and the other overloads
 * are shortcuts to it. isContextAlive unwraps the context to find the activity behind it.
 */
package com.nornetia.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import android.graphics.drawable.Drawable;

/**
 * Image loading through Glide. The model is a url String or a drawable resource id (Integer);
 * a null model shows the placeholder.
 */
public class GlideUtils {

    private GlideUtils() {
    }

    /**
     * This overload uses no placeholder and no transition, and loads the resource id as it is.
     */
    public static void loadImage(Context context, int drawableResId, ImageView imageView) {
        if (isContextAlive(context) && imageView != null) {
            Glide.with(context).load(drawableResId).into(imageView);
        }
    }

    public static void loadImage(Context context, Object model, int placeholderResId, ImageView imageView) {
        loadImage(context, model, placeholderResId, imageView, true);
    }

    /**
     * With crossFade, the image fades in over the placeholder once loaded.
     */
    public static void loadImage(Context context, Object model, int placeholderResId, ImageView imageView, boolean crossFade) {
        if (!isContextAlive(context) || imageView == null) {
            return;
        }
        // Clearing first cancels any earlier request on this view, so a late result cannot
        // overwrite the placeholder.
        if (model == null) {
            Glide.with(context).clear(imageView);
            imageView.setImageResource(placeholderResId);
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(model)
                .placeholder(placeholderResId)
                .error(placeholderResId);
        if (crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        request.into(imageView);
    }

    /**
     * Glide refuses to start a load for a destroyed activity.
     */
    private static boolean isContextAlive(Context context) {
        Context base = context;
        // Walks down the wrapper chain, for example a themed wrapper around an activity, until an
        // Activity is reached; a null or self-referencing base context ends the walk.
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            Context next = ((ContextWrapper) base).getBaseContext();
            if (next == null || next == base) {
                break;
            }
            base = next;
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A context with no activity behind it, such as the application, counts as alive, and only
        // a null context fails.
        return context != null;
    }
}
