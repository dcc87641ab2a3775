/*
 * Inflates a fixed row, starts hidden, and is filled by setAuthor. setAuthor shows the author's
 * name and thumbnail and installs a click handler. That handler uses the given fragment to open a
 * GenericActivity of the club or user type, depending on the author's class.
 */
package com.nornetia.ui.widget.slice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.model.Author;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.user.UserPreview;
import com.nornetia.ui.author.club.ClubForm;
import com.nornetia.ui.author.user.UserForm;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.util.UIUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * "Created by" row of a content: the author's avatar and name; a tap opens the author's page
 * (club or user). Hidden when there is no author.
 */
public class SliceCreatedBy extends LinearLayout {

    @BindView(R.id.created_by_avatar)
    CircleImageView mAvatarView;
    @BindView(R.id.created_by_name)
    AppCompatTextView mNameTextView;

    public SliceCreatedBy(Context context) {
        super(context);
        init();
    }

    public SliceCreatedBy(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.slice_created_by, this);
        ButterKnife.bind(this, view);
        // Hidden from the start, so the row takes no space until setAuthor gets an author.
        setVisibility(GONE);
    }

    /**
     * @param fragment the screen that opens the author's page
     */
    public void setAuthor(final Author author, final Fragment fragment) {
        // A null author hides the row again, which also takes it out of reach of taps.
        if (author == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mNameTextView.setText(author.getAuthorFullName());
        // Both the url and the placeholder come from the author, so each author type supplies its
        // own default picture.
        GlideUtils.loadImage(getContext(), author.getThumbnailImageUrl(), author.getThumbnailPlaceHolderResId(), mAvatarView);
        setOnClickListener(v -> {
            // Checked at tap time because the fragment may have been removed after setAuthor; the
            // activity is started only while it is added.
            if (!fragment.isAdded()) {
                return;
            }
            // Only ClubPreview and UserPreview open a page; for any other Author type the tap does
            // nothing.
            if (author instanceof ClubPreview) {
                UIUtils.startActivityFade(fragment, GenericActivity.newInstance(GenericActivity.GenericType.CLUB, ClubForm.createBundle((ClubPreview) author)));
            } else if (author instanceof UserPreview) {
                UIUtils.startActivityFade(fragment, GenericActivity.newInstance(GenericActivity.GenericType.USER, UserForm.createBundle((UserPreview) author)));
            }
        });
    }
}
