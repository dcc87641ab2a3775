package com.nornetia.ui.diary;

import android.os.Bundle;

import com.nornetia.R;

/**
 * The training half of a diary day.
 */
public class TrainingDayFragment extends DiaryDayContentFragment {

    public static final String NAME = "TrainingDayFragment";

    public static Bundle createBundle(int pageIndex) {
        return createPageBundle(pageIndex);
    }

    public static TrainingDayFragment newInstance(Bundle args) {
        TrainingDayFragment fragment = new TrainingDayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.diary_training;
    }
}
