/*
 * Sticky header with three independent buttons for club, coach and activity. Each button has its
 * own setters for content, clickability, visibility and click listener. The buttons share nothing
 * but the inflated layout. Every setter works on views bound in init, which all constructors call
 * first.
 */
package com.nornetia.ui.widget.list.stickyheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.user.Gender;
import com.nornetia.model.user.UserPreview;
import com.nornetia.ui.adapter.ItemCoachFilterAdapter;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.util.UIUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class HeaderListBookingScheduleView extends RelativeLayout {

    @BindView(R.id.club_button)
    View mClubButton;
    @BindView(R.id.club_avatar)
    CircleImageView mClubAvatarView;
    @BindView(R.id.club_name)
    AppCompatTextView mClubNameTextView;
    @BindView(R.id.coach_button)
    View mCoachButton;
    @BindView(R.id.coach_avatar)
    CircleImageView mCoachAvatarView;
    @BindView(R.id.coach_name)
    AppCompatTextView mCoachNameTextView;
    @BindView(R.id.activity_button)
    View mActivityButton;
    @BindView(R.id.activity_name)
    AppCompatTextView mActivityNameTextView;

    public HeaderListBookingScheduleView(Context context) {
        super(context);
        init();
    }

    public HeaderListBookingScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        treatAttributes(context, attrs);
        init();
    }

    public HeaderListBookingScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        treatAttributes(context, attrs);
        init();
    }

    private void init() {
        final View view = inflate(getContext(), R.layout.sticky_header_list_club_schedule, this);
        ButterKnife.bind(this, view);
    }

    private void treatAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * Only clickability changes; the button stays visible and keeps its listener.
     */
    public void setClubButtonEnabled(boolean enabled) {
        mClubButton.setClickable(enabled);
    }

    public void setClubButton(ClubPreview clubPreview) {
        // A null club shows the generic "club" string, and the null URL leaves the club
        // placeholder in place.
        mClubNameTextView.setText(clubPreview != null ? clubPreview.name : getContext().getString(R.string.club));
        GlideUtils.loadImage(getContext(), clubPreview != null ? UIUtils.getThumbnailImageUrl(clubPreview.picture) : null, R.drawable.avatar_club_thumbnail, mClubAvatarView);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setClubButtonVisibility(int visibility) {
        mClubButton.setVisibility(visibility);
    }

    public void setCoachButtonEnabled(boolean enabled) {
        mCoachButton.setClickable(enabled);
    }

    public void setCoachButton(UserPreview userPreview) {
        // A null coach falls back to the generic "coach" string.
        mCoachNameTextView.setText(userPreview != null ? userPreview.getAuthorFullName() : getContext().getString(R.string.coach));
        // Image source: a null user gives a null URL with the male default placeholder; a user
        // whose id equals ALL_COACHES gets the ic_company drawable id instead of a URL; any other
        // user gets their picture's thumbnail URL with their own placeholder.
        GlideUtils.loadImage(getContext()
                , userPreview != null ? (userPreview.id == ItemCoachFilterAdapter.ALL_COACHES) ? R.drawable.ic_company : UIUtils.getThumbnailImageUrl(userPreview.picture) : null
                , userPreview != null ? userPreview.getThumbnailPlaceHolderResId() : Gender.MALE.getDefaultThumbnailAvatarResId(), mCoachAvatarView);
    }

    public void setCoachButtonVisibility(int visibility) {
        mCoachButton.setVisibility(visibility);
    }

    public void setActivityButtonEnabled(boolean enabled) {
        mActivityButton.setClickable(enabled);
    }

    public void setActivityButton(String activity) {
        // A null or empty activity string is shown as "0".
        mActivityNameTextView.setText(TextUtils.isEmpty(activity) ? "0" : activity);
    }

    public void setActivityButtonVisibility(int visibility) {
        mActivityButton.setVisibility(visibility);
    }

    public void setOnClubClickListener(@Nullable OnClickListener listener) {
        mClubButton.setOnClickListener(listener);
    }

    public void setOnCoachClickListener(@Nullable OnClickListener listener) {
        mCoachButton.setOnClickListener(listener);
    }

    public void setOnActivityClickListener(@Nullable OnClickListener listener) {
        mActivityButton.setOnClickListener(listener);
    }

}
