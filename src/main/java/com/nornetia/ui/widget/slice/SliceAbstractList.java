/*
 * Sets itself up in the constructor with a vertical LinearLayoutManager, 8 dp gaps between rows
 * and one ItemGenericSectionAdapter. After that it only forwards data and the click listener to
 * that adapter.
 */
package com.nornetia.ui.widget.slice;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetia.model.generic.GenericItem;
import com.nornetia.ui.adapter.generic.ItemGenericSectionAdapter;
import com.nornetia.ui.adapter.generic.ItemSectionAdapter;
import com.nornetia.ui.widget.list.decoration.VSpacesItemDecoration;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.UIUtils;

import java.util.List;

/**
 * Vertical list of the items a content holds (e.g. a product's workouts and programs), drawn as
 * section items; clicks go to the section listener.
 */
public class SliceAbstractList extends RecyclerView {

    /**
     * Made once per view with a new integer from HelpUtils.generateUniqueInteger and the
     * VIEW_TYPE_FILTER view type, and kept for the view's lifetime.
     */
    private final ItemGenericSectionAdapter mAdapter;

    public SliceAbstractList(Context context) {
        this(context, null);
    }

    public SliceAbstractList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // Keeps this list out of nested scrolling with a scrolling parent.
        setNestedScrollingEnabled(false);
        addItemDecoration(new VSpacesItemDecoration(UIUtils.getDpAsPixels(8)));
        mAdapter = new ItemGenericSectionAdapter(HelpUtils.generateUniqueInteger(), ItemSectionAdapter.VIEW_TYPE_FILTER, null, context);
        setAdapter(mAdapter);
    }

    public void setListener(ItemSectionAdapter.ItemSectionListener listener) {
        mAdapter.setListener(listener);
        // Rebinds every row so rows already on screen pick up the new listener.
        mAdapter.notifyDataSetChanged();
    }

    public void setData(List<GenericItem> items) {
        mAdapter.setData(items);
    }
}
