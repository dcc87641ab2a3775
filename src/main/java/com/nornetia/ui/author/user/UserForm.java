/*
 * Shows a user's full name as the title and their about and description texts as summary lines.
 * Both come from a UserPreview marshalled into the arguments, or only a title argument when no
 * user was given.
 */
package com.nornetia.ui.author.user;

import android.os.Bundle;
import android.view.View;

import com.nornetia.model.user.UserPreview;
import com.nornetia.ui.author.SummaryFormFragment;
import com.nornetia.util.ParcelableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's profile page, opened on the user preview it was given, or on a tapped notification's title.
 */
public class UserForm extends SummaryFormFragment {

    public static final String NAME = "UserForm";

    private static final String BUNDLE_KEY_USER = "user";

    private UserPreview mUser;

    /**
     * The logged user (a User) travels as a plain UserPreview copy.
     */
    public static Bundle createBundle(UserPreview user) {
        Bundle bundle = new Bundle();
        if (user != null) {
            // The copy is what gets marshalled, so the bytes are those of a UserPreview, matching
            // the UserPreview.CREATOR that reads them back in onViewCreated.
            bundle.putByteArray(BUNDLE_KEY_USER, ParcelableUtils.marshall(new UserPreview(user)));
        }
        return bundle;
    }

    public static UserForm newInstance(Bundle args) {
        UserForm fragment = new UserForm();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before super.onViewCreated, which builds the title and the lines from mUser.
        if (getArguments() != null && getArguments().containsKey(BUNDLE_KEY_USER)) {
            mUser = ParcelableUtils.unmarshall(getArguments().getByteArray(BUNDLE_KEY_USER), UserPreview.CREATOR);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected String getSummaryTitle() {
        return mUser != null ? mUser.getAuthorFullName() : getArguments().getString("title");
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        // Null or empty about and description texts are dropped when the lines are joined; without
        // a user there are no lines and the summary stays hidden.
        if (mUser != null) {
            lines.add(mUser.about);
            lines.add(mUser.description);
        }
        return lines;
    }
}
