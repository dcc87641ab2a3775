/*
 * Titles a body data screen with the title of the BodyDataType stored by name in its arguments,
 * and uses MEASUREMENTS when none is given.
 */
package com.nornetia.ui.author.user.body;

import android.os.Bundle;

import com.nornetia.R;
import com.nornetia.ui.author.SummaryFormFragment;

/**
 * A user's body data of one type (measurements).
 */
public class BodyDataListFragment extends SummaryFormFragment {

    public static final String NAME = "BodyDataListFragment";

    private static final String BUNDLE_KEY_USER_ID = "user_id";
    private static final String BUNDLE_KEY_TYPE = "type";

    /**
     * Each type carries the server's name for it, read through getName, and its title string.
     */
    public enum BodyDataType {
        MEASUREMENTS("measurements", R.string.body_data_measurements);

        private final String mName;
        private final int mTitleResId;

        BodyDataType(String name, int titleResId) {
            mName = name;
            mTitleResId = titleResId;
        }

        /**
         * The type as the server names it.
         */
        public String getName() {
            return mName;
        }
    }

    public static Bundle createBundle(long userId, BodyDataType type) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_USER_ID, userId);
        // type must not be null. Its constant name, not its server name, is stored, and
        // getSummaryTitle reads it back with valueOf.
        bundle.putString(BUNDLE_KEY_TYPE, type.name());
        return bundle;
    }

    public static BodyDataListFragment newInstance(Bundle args) {
        BodyDataListFragment fragment = new BodyDataListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getSummaryTitle() {
        String type = getArguments() != null ? getArguments().getString(BUNDLE_KEY_TYPE) : null;
        // Without arguments or a type key the title is the MEASUREMENTS one; a stored name
        // matching no constant makes valueOf throw.
        return getString((type != null ? BodyDataType.valueOf(type) : BodyDataType.MEASUREMENTS).mTitleResId);
    }
}
