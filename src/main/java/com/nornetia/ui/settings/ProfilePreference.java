/*
 * Settings entry that shows an avatar, a full name and a prompt to update the profile, using the
 * layout set in the constructor. onBindView keeps the bound view and fills it from the logged
 * user, and updateAccountIdentity can refill that view later.
 */
package com.nornetia.ui.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.user.User;
import com.nornetia.ui.widget.avatar.AvatarView;
import com.nornetia.util.UIUtils;

public class ProfilePreference extends Preference {

    private View mView;

    public ProfilePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.preference_profile);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        mView = view;

        updateAccountIdentity(User.getLoggedUser());
    }

    /**
     * Needs a prior onBindView, since it reads mView. The name comes from the argument, but the
     * picture, default avatar and color come from the logged user.
     */
    public void updateAccountIdentity(User user) {
        AvatarView avatarUser = mView.findViewById(R.id.avatar);
        // The avatar is sized to 56dp, converted to pixels.
        avatarUser.setSize(UIUtils.getDpAsPixels(56));
        AppCompatTextView txtFullName = mView.findViewById(R.id.title);
        AppCompatTextView txtSummary = mView.findViewById(R.id.summary);

        // No picture URL while the avatar is being updated, so the default avatar is shown
        String url = MyApplication.getInstance().
                getDataHolder().isUserAvatarInProgress() ? null : UIUtils.getSmallImageUrl(User.getLoggedUser().picture);

        avatarUser.setAvatar(url, User.getLoggedUser().getGender().getDefaultSmallAvatarResId());

        avatarUser.setBackgroundColor(User.getLoggedUser().getAvatarColorId());
        txtFullName.setText(user.getAuthorFullName());
        txtSummary.setText(getContext().getString(R.string.update_your_profile));
    }
}
