/*
 * Keeps the whole picture visible and centred, loads it from a url with a wide placeholder, and
 * can report the on-screen bounds of the picture.
 */
package com.nornetia.ui.widget;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.nornetia.R;
import com.nornetia.ui.util.GlideUtils;

/**
 * Photo fitted inside the view. getDisplayRect tells where the picture is actually drawn, so other
 * views can be placed against its edges.
 */
public class FramePhotoView extends AppCompatImageView {

    public FramePhotoView(Context context) {
        super(context);
        init();
    }

    public FramePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FramePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImageUrl(String url) {
        GlideUtils.loadImage(getContext(), url, R.drawable.default_background_large_wide_logo, this);
    }

    /**
     * @return the rectangle, in this view's coordinates, where the picture is drawn; null while no
     * picture with a size is shown
     */
    public RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // No drawable, or a drawable with no intrinsic size such as a plain colour, gives no
            // rectangle.
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The image matrix maps drawable pixels into the content area. Example: a 200x100 picture
        // in a 400x400 view is scaled by 2 to 400x200 and moved down 100, giving 0,100 to 400,300.
        // The padding offset then turns this into view coordinates.
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
