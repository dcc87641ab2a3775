/*
 * Lets a header-and-footer data adapter also feed a sticky headers decoration: the decoration's
 * header binding is passed on to a subclass method, and subclasses also report which data
 * positions are on screen. Grouping by header id and header creation are left to subclasses.
 */
package com.nornetia.ui.adapter;

import android.content.Context;

import com.nornetia.ui.widget.list.BaseRecyclerViewHolder;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * Data adapter whose items are grouped under sticky headers (StickyRecyclerHeadersDecoration):
 * items sharing a header id share one header.
 */
public abstract class StickyHeaderRecyclerViewAdapter<T, VH extends BaseRecyclerViewHolder>
        extends HFRecyclerViewAdapter<T, VH> implements StickyRecyclerHeadersAdapter<VH> {

    public StickyHeaderRecyclerViewAdapter(long uniqueId, Context context) {
        super(uniqueId, context);
    }

    @Override
    public void onBindHeaderViewHolder(VH holder, int position) {
        // Header binding goes straight to the subclass, with the position the decoration passed
        // in.
        onBindStickyDataHeaderViewHolder(holder, position);
    }

    public abstract void onBindStickyDataHeaderViewHolder(VH holder, int position);

    /**
     * @return true when the item at this data position is currently on screen
     */
    public abstract boolean isPositionVisible(int position);
}
