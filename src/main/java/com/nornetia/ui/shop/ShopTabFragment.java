/*
 * The shop page, shown as a generic item list. createBundle adds a menu flag to the base list's
 * bundle, and genericMenuEnabled reads that flag back. The title is set once the view exists.
 */
package com.nornetia.ui.shop;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.LogUtils;

/**
 * The shop: the items of the shop's categories list.
 */
public class ShopTabFragment extends GenericItemsListFragment {

    private static final String TAG = LogUtils.makeLogTag(ShopTabFragment.class);

    private static final String BUNDLE_KEY_WITH_MENU = "with_menu";

    /**
     * @param withMenu true to offer the list's menu (refresh)
     * @param rootPage true for a page of the main bottom navigation
     */
    public static Bundle createBundle(String url, boolean withMenu, boolean rootPage) {
        // Starts from the base list's bundle with the url and rootPage, then adds the menu flag.
        Bundle args = GenericItemsListFragment.createBundle(url, null, rootPage);
        args.putBoolean(BUNDLE_KEY_WITH_MENU, withMenu);
        return args;
    }

    public static ShopTabFragment newInstance(Bundle args) {
        ShopTabFragment fragment = new ShopTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super.onViewCreated, so the base list's own setup runs first.
        setTitle(getString(R.string.shop));
    }

    @Override
    protected boolean genericMenuEnabled() {
        // Missing arguments mean no menu.
        return getArguments() != null && getArguments().getBoolean(BUNDLE_KEY_WITH_MENU);
    }
}
