package com.nornetia.ui.widget.list.stickyheader;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornetia.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the view's fields by id, and clears them again on unbind.
 */
public class HeaderListBookingScheduleView_ViewBinding implements Unbinder {
    private HeaderListBookingScheduleView target;

    @UiThread
    public HeaderListBookingScheduleView_ViewBinding(HeaderListBookingScheduleView target) {
        // The view inflates into itself, so it is both the field holder and the view tree
        // searched.
        this(target, target);
    }

    @UiThread
    public HeaderListBookingScheduleView_ViewBinding(HeaderListBookingScheduleView target, View source) {
        this.target = target;

        // If an id is missing from the layout, this throws. The quoted text names the field in the
        // error.
        target.mClubButton = Utils.findRequiredView(source, R.id.club_button, "field 'mClubButton'");
        target.mClubAvatarView = Utils.findRequiredViewAsType(source, R.id.club_avatar, "field 'mClubAvatarView'", CircleImageView.class);
        target.mClubNameTextView = Utils.findRequiredViewAsType(source, R.id.club_name, "field 'mClubNameTextView'", AppCompatTextView.class);
        target.mCoachButton = Utils.findRequiredView(source, R.id.coach_button, "field 'mCoachButton'");
        target.mCoachAvatarView = Utils.findRequiredViewAsType(source, R.id.coach_avatar, "field 'mCoachAvatarView'", CircleImageView.class);
        target.mCoachNameTextView = Utils.findRequiredViewAsType(source, R.id.coach_name, "field 'mCoachNameTextView'", AppCompatTextView.class);
        target.mActivityButton = Utils.findRequiredView(source, R.id.activity_button, "field 'mActivityButton'");
        target.mActivityNameTextView = Utils.findRequiredViewAsType(source, R.id.activity_name, "field 'mActivityNameTextView'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        HeaderListBookingScheduleView target = this.target;
        // Unbinding is allowed once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The stored target is cleared before its fields are nulled.
        this.target = null;

        target.mClubButton = null;
        target.mClubAvatarView = null;
        target.mClubNameTextView = null;
        target.mCoachButton = null;
        target.mCoachAvatarView = null;
        target.mCoachNameTextView = null;
        target.mActivityButton = null;
        target.mActivityNameTextView = null;
    }
}
