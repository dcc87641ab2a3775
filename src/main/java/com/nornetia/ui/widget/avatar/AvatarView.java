/*
 * Wraps a single CircleImageView that fills the frame, so the picture, its placeholder and the
 * disc color all go to that one child. setSize changes only the frame's own layout params, and the
 * child follows because it matches its parent on both axes.
 */
package com.nornetia.ui.widget.avatar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.nornetia.ui.util.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Round user avatar: the picture at the given url, or the placeholder, on a colored disc.
 */
public class AvatarView extends FrameLayout {

    /**
     * Created by init in every constructor, so it is never null once the view exists; every public
     * method works on it.
     */
    private CircleImageView mImageView;

    public AvatarView(Context context) {
        super(context);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mImageView = new CircleImageView(getContext());
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param size width and height in pixels
     */
    public void setSize(int size) {
        // Reuses the params the parent already gave, so fields such as margins are kept; before
        // the view has any params, plain ones of size by size are created instead.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = size;
            params.height = size;
            setLayoutParams(params);
        } else {
            setLayoutParams(new ViewGroup.LayoutParams(size, size));
        }
    }

    /**
     * @param url              picture url, null to show the placeholder
     * @param placeholderResId drawable shown while loading or when there is no picture
     */
    public void setAvatar(String url, int placeholderResId) {
        GlideUtils.loadImage(getContext(), url, placeholderResId, mImageView);
    }

    /**
     * Colors the disc behind the picture. Takes a color resource id (as User.getAvatarColorId()
     * gives); a value that is not a resource id is used as the color itself.
     */
    @Override
    public void setBackgroundColor(int colorResId) {
        int color;
        try {
            // getColor throws NotFoundException for an int that names no color resource, and the
            // catch then uses the int as an ARGB color, such as one built with Color.argb.
            color = ContextCompat.getColor(getContext(), colorResId);
        } catch (Resources.NotFoundException e) {
            color = colorResId;
        }
        // The color fills the circle behind the picture; super.setBackgroundColor is never called,
        // so the FrameLayout's own background is unchanged.
        mImageView.setCircleBackgroundColor(color);
    }
}
