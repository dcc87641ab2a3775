/*
 * Sticky header holding only an add-blocked-users button. init inflates and binds the layout and
 * gives the view a fixed id. setOnClickListener attaches to the button rather than to the
 * container.
 */
package com.nornetia.ui.widget.list.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;

public class HeaderListBlockedUsersView extends RelativeLayout {

    @BindView(R.id.add_blocked_users_button)
    View mAddBlockedUsersButton;

    public HeaderListBlockedUsersView(Context context) {
        super(context);
        init();
    }

    public HeaderListBlockedUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        treatAttributes(context, attrs);
        init();
    }

    public HeaderListBlockedUsersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        treatAttributes(context, attrs);
        init();
    }

    private void treatAttributes(Context context, AttributeSet attrs) {
    }

    private void init() {
        final View view = inflate(getContext(), R.layout.sticky_header_list_blocked_users, this);
        ButterKnife.bind(this, view);
        // A fixed id means every instance of this header shares sticky_header_blocked_users.
        setId(R.id.sticky_header_blocked_users);
    }

    /**
     * The listener fires only on taps on the add button, not on the rest of the header.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        mAddBlockedUsersButton.setOnClickListener(l);
    }

}
