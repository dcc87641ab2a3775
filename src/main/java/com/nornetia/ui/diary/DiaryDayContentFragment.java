/*
 * Base class for the two halves of a diary page. Subclasses provide only a title resource; this
 * class inflates a text page that shows the title and the page's day. The day is found by walking
 * up two parent fragments to DiaryFragment and asking it for the date at the page index stored in
 * the arguments. Outside that hierarchy, today's server date is used.
 */
package com.nornetia.ui.diary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.nornetia.R;
import com.nornetia.model.TimeUnits;

/**
 * One half of a diary day. A plain fragment: it lives inside a DiaryDayFragment page and must not
 * take the toolbar of the diary.
 */
public abstract class DiaryDayContentFragment extends Fragment {

    protected static final String BUNDLE_KEY_PAGE_INDEX = "page_index";

    /**
     * The createBundle methods of the subclasses delegate here, so every half stores its page
     * index under the same key.
     */
    protected static Bundle createPageBundle(int pageIndex) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_PAGE_INDEX, pageIndex);
        return args;
    }

    /**
     * The title of the half, e.g. "Training".
     */
    protected abstract int getTitleResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatTextView) view.findViewById(R.id.title_text_view)).setText(getTitleResId());
        ((AppCompatTextView) view.findViewById(R.id.text_view)).setText(TimeUnits.dateToEEEEDMMMM(getDayDate()));
    }

    /**
     * The day of the page, read from the diary that holds the page (DiaryFragment, then
     * DiaryDayFragment, then this fragment).
     */
    protected String getDayDate() {
        // Missing arguments fall back to page index 0.
        int pageIndex = getArguments() != null ? getArguments().getInt(BUNDLE_KEY_PAGE_INDEX) : 0;
        Fragment page = getParentFragment();
        Fragment diary = page != null ? page.getParentFragment() : null;
        // Any other grandparent, or none, gives today's date; DiaryFragment itself returns null
        // until its adapter exists.
        return diary instanceof DiaryFragment ? ((DiaryFragment) diary).getDayDate(pageIndex) : TimeUnits.getCurrentDateServer();
    }
}
