/*
 * Lists body data categories as buttons under a fixed title. A button opens a GenericActivity
 * showing BodyDataListFragment for the user id and the category's body data type, with the user's
 * name passed alongside. When the arguments name a category, that list opens at once on first
 * creation, on top of the category buttons.
 */
package com.nornetia.ui.author.user.body;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.user.User;
import com.nornetia.ui.author.SummaryFormFragment;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.util.UIUtils;

/**
 * The categories of a user's body data; each opens its list. Opened on one category, it goes to it.
 */
public class BodyDataCategoriesFragment extends SummaryFormFragment {

    public static final String NAME = "BodyDataCategoriesFragment";

    private static final String BUNDLE_KEY_USER_ID = "user_id";
    private static final String BUNDLE_KEY_USER_NAME = "user_name";
    private static final String BUNDLE_KEY_CATEGORY = "category";

    /**
     * Each category pairs its button label with the BodyDataType handed to the list screen, so
     * adding a constant adds a button with no other change here.
     */
    public enum Category {
        MEASUREMENTS(R.string.body_data_measurements, BodyDataListFragment.BodyDataType.MEASUREMENTS);

        private final int mTitleResId;
        private final BodyDataListFragment.BodyDataType mBodyDataType;

        Category(int titleResId, BodyDataListFragment.BodyDataType bodyDataType) {
            mTitleResId = titleResId;
            mBodyDataType = bodyDataType;
        }
    }

    public static Bundle createBundle(User user) {
        return createBundle(user, null);
    }

    public static Bundle createBundle(User user, Category category) {
        Bundle bundle = new Bundle();
        if (user != null) {
            // With a null user no id is stored, and showCategory then passes 0 as the user id.
            bundle.putLong(BUNDLE_KEY_USER_ID, user.id);
            bundle.putString(BUNDLE_KEY_USER_NAME, user.getAuthorFullName());
        }
        if (category != null) {
            // Stored by constant name; onViewCreated reads it back with valueOf, which throws on a
            // name matching no constant.
            bundle.putString(BUNDLE_KEY_CATEGORY, category.name());
        }
        return bundle;
    }

    public static BodyDataCategoriesFragment newInstance(Bundle args) {
        BodyDataCategoriesFragment fragment = new BodyDataCategoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (Category category : Category.values()) {
            // Buttons follow the enum's declaration order.
            addAction(getString(category.mTitleResId), v -> showCategory(category));
        }
        Bundle args = getArguments();
        // Only on first creation: after a recreation savedInstanceState is set, so the category
        // screen is not opened a second time.
        if (savedInstanceState == null && args != null && args.containsKey(BUNDLE_KEY_CATEGORY)) {
            showCategory(Category.valueOf(args.getString(BUNDLE_KEY_CATEGORY)));
        }
    }

    private void showCategory(Category category) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The user id and the type go into BodyDataListFragment's bundle; the user name is given
        // to GenericActivity separately.
        UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.BODY_DATA,
                BodyDataListFragment.createBundle(args.getLong(BUNDLE_KEY_USER_ID), category.mBodyDataType),
                args.getString(BUNDLE_KEY_USER_NAME), null));
    }

    @Override
    protected String getSummaryTitle() {
        return getString(R.string.body_data_title);
    }
}
