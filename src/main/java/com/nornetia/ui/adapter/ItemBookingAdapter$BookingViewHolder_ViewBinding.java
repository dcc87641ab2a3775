package com.nornetia.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornetia.R;
import com.nornetia.ui.widget.CustomTagGroup;
import com.nornetia.ui.widget.ToggleButtonView;
import com.nornetia.ui.widget.text.BackgroundLabelTextView;
import com.google.android.material.card.MaterialCardView;

/**
 * Finds each bound view by id. A missing view or one of the wrong type makes the constructor
 * throw, naming the field.
 */
public class ItemBookingAdapter$BookingViewHolder_ViewBinding implements Unbinder {
  private ItemBookingAdapter.BookingViewHolder target;

  public ItemBookingAdapter$BookingViewHolder_ViewBinding(ItemBookingAdapter.BookingViewHolder target,
      View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootView'", MaterialCardView.class);
    // Looked up without a type check because the holder only uses its layout params.
    target.mContainerView = Utils.findRequiredView(source, R.id.container, "field 'mContainerView'");
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTimeTextView'", AppCompatTextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTextView'", AppCompatTextView.class);
    target.mDurationTextView = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDurationTextView'", AppCompatTextView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPriceTextView'", BackgroundLabelTextView.class);
    target.mDiscountTextView = Utils.findRequiredViewAsType(source, R.id.discount, "field 'mDiscountTextView'", BackgroundLabelTextView.class);
    target.mPremiumIconView = Utils.findRequiredViewAsType(source, R.id.premium, "field 'mPremiumIconView'", AppCompatImageView.class);
    target.mStateTextView = Utils.findRequiredViewAsType(source, R.id.state, "field 'mStateTextView'", AppCompatTextView.class);
    target.mBookingTagsView = Utils.findRequiredViewAsType(source, R.id.tags, "field 'mBookingTagsView'", CustomTagGroup.class);
    target.mButtonView = Utils.findRequiredViewAsType(source, R.id.button, "field 'mButtonView'", ToggleButtonView.class);
  }

  @Override
  public void unbind() {
    ItemBookingAdapter.BookingViewHolder target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so later calls take the exception path
    // above.
    this.target = null;

    target.mRootView = null;
    target.mContainerView = null;
    target.mImageView = null;
    target.mTimeTextView = null;
    target.mNameTextView = null;
    target.mDurationTextView = null;
    target.mPriceTextView = null;
    target.mDiscountTextView = null;
    target.mPremiumIconView = null;
    target.mStateTextView = null;
    target.mBookingTagsView = null;
    target.mButtonView = null;
  }
}
