/*
 * Gives the diet half of a diary page its title; the layout and the day lookup come from
 * DiaryDayContentFragment, and createBundle only stores the page index.
 */
package com.nornetia.ui.diary;

import android.os.Bundle;

import com.nornetia.R;

/**
 * The diet half of a diary day.
 */
public class DieteticDayFragment extends DiaryDayContentFragment {

    public static final String NAME = "DieteticDayFragment";

    public static Bundle createBundle(int pageIndex) {
        return createPageBundle(pageIndex);
    }

    public static DieteticDayFragment newInstance(Bundle args) {
        DieteticDayFragment fragment = new DieteticDayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.diary_nutrition;
    }
}
