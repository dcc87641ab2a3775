/*
 * Sticky header row that shows one author's avatar, full name and a type label, plus a filter
 * button. Subclasses fix the Author subtype. init inflates the layout and binds the views.
 * setOnClickListener is redirected to the author button, and the filter button replays that
 * button's click, so one listener serves both buttons.
 */
package com.nornetia.ui.widget.list.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.model.Author;
import com.nornetia.model.user.UserPreview;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.util.UIUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class HeaderListAuthorView<T extends Author> extends LinearLayoutCompat {

    @BindView(R.id.author_button)
    View mAuthorButton;
    @BindView(R.id.author_avatar)
    CircleImageView mAuthorAvatarView;
    @BindView(R.id.author_name)
    AppCompatTextView mAuthorNameTextView;
    @BindView(R.id.author_type)
    AppCompatTextView mAuthorTypeTextView;
    @BindView(R.id.filter_button)
    View mFilterButton;

    public HeaderListAuthorView(Context context) {
        super(context);
        init();
    }

    public HeaderListAuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        treatAttributes(context, attrs);
        init();
    }

    public HeaderListAuthorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        treatAttributes(context, attrs);
        init();
    }

    private void treatAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * Called from every constructor; the layout must be bound before any setter touches the bound
     * views.
     */
    protected void init() {
        final View view = inflate(getContext(), R.layout.sticky_header_list_author, this);
        ButterKnife.bind(this, view);

        mFilterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // callOnClick runs whatever listener was given through setOnClickListener, so both
                // buttons trigger the same action.
                mAuthorButton.callOnClick();
            }
        });
    }

    public void setType(String type) {
        mAuthorTypeTextView.setText(type);
    }

    /**
     * Only clickability is toggled, on both buttons together; listeners stay attached.
     */
    public void setButtonEnable(boolean isEnable) {
        mFilterButton.setClickable(isEnable);
        mAuthorButton.setClickable(isEnable);
    }

    public void setAuthor(T author) {
        // A null author shows "-" instead of a name.
        mAuthorNameTextView.setText(author != null ? author.getAuthorFullName() : "-");
        // A null author yields a null URL, so only the placeholder shows; UserPreview authors get
        // the male placeholder, and all other authors, and null, get the club one.
        GlideUtils.loadImage(getContext()
                , author != null ? UIUtils.getThumbnailImageUrl(author.getPictures()) : null
                , author instanceof UserPreview ? R.drawable.avatar_male_thumbnail : R.drawable.avatar_club_thumbnail, mAuthorAvatarView);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        mAuthorButton.setOnClickListener(listener);
    }
}
