/*
 * Wraps a ColorIconView in an inflated ConstraintLayout and pads that layout in proportion to the
 * icon size. The attribute constructors first copy XML attributes into the fields. init then
 * inflates the layout, binds the views and applies the padding, square size, optional tint and
 * optional image from those fields. The one-argument constructor skips attribute reading, so it
 * keeps the defaults: white, 20dp, no image and no tint. Later setters go straight to the inner
 * icon and leave the fields untouched.
 */
package com.nornetia.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.util.UIUtils;

public class IconOverlayImageView extends ConstraintLayout {

    private static final int DEFAULT_COLOR = Color.WHITE;
    /**
     * Each side's padding is the icon size divided by this ratio; a 30px icon gets 10px on every
     * side, so the padded box is 50px across.
     */
    private static final float ICON_SIZE_ROOT_RATIO = 3F;
    private static final float DEFAULT_ICON_SIZE = UIUtils.getDpAsPixels(20);

    @BindView(R.id.root_view)
    ConstraintLayout mRootView;
    @BindView(R.id.icon_view)
    ColorIconView mIconView;

    private int mColor = DEFAULT_COLOR;
    /**
     * -1 marks "no source"; init only calls setImageResource when the attribute supplied a real
     * id.
     */
    private int mIconSrc = -1;
    /**
     * Set only when icon_color appears in XML, so the white default is never pushed to the icon
     * unless a color was declared.
     */
    private boolean mWithColor = false;
    private float mIconSize = DEFAULT_ICON_SIZE;

    public IconOverlayImageView(Context context) {
        super(context);
        init();
    }

    public IconOverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before init, because init sizes, tints and fills the icon from
        // the fields this call sets.
        treatAttributes(context, attrs);
        init();
    }

    public IconOverlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        treatAttributes(context, attrs);
        init();
    }

    private void treatAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconOverlayImageView);
        // Only attributes actually present are iterated, so any attribute left out keeps its field
        // initializer value.
        final int count = typedArray.getIndexCount();
        for (int index = 0; index < count; ++index) {
            final int attr = typedArray.getIndex(index);
            switch (attr) {
                case R.styleable.IconOverlayImageView_icon_src:
                    mIconSrc = typedArray.getResourceId(attr, -1);
                    break;
                case R.styleable.IconOverlayImageView_icon_size:
                    mIconSize = typedArray.getDimension(attr, DEFAULT_ICON_SIZE);
                    break;
                case R.styleable.IconOverlayImageView_icon_color:
                    mColor = typedArray.getColor(attr, DEFAULT_COLOR);
                    mWithColor = true;
                    break;

            }
        }
        // The TypedArray must be recycled once its values have been copied into fields.
        typedArray.recycle();
    }

    private void init() {
        final View view = inflate(getContext(), R.layout.icon_overlay_image_view, this);
        ButterKnife.bind(this, view);

        // Math.round keeps the padding integral; with the 20dp default the padding is a third of
        // that pixel size on each side.
        mRootView.setPadding(
                Math.round(mIconSize / ICON_SIZE_ROOT_RATIO),
                Math.round(mIconSize / ICON_SIZE_ROOT_RATIO),
                Math.round(mIconSize / ICON_SIZE_ROOT_RATIO),
                Math.round(mIconSize / ICON_SIZE_ROOT_RATIO)
        );

        if (mWithColor) {
            mIconView.setColor(mColor);
        }
        // Width copies height so the icon is always square at the rounded icon size.
        mIconView.getLayoutParams().height = Math.round(mIconSize);
        mIconView.getLayoutParams().width = mIconView.getLayoutParams().height;

        if (mIconSrc != -1) {
            mIconView.setImageResource(mIconSrc);
        }
    }

    /**
     * Changes made through these setters are not stored in mColor or mIconSrc.
     */
    public void setColor(int color) {
        mIconView.setColor(color);
    }

    public void setImageResource(int resId, boolean setColor) {
        mIconView.setImageResource(resId, setColor);
    }

    public void setImageResource(int resId, int color) {
        mIconView.setImageResource(resId, color);
    }

}
