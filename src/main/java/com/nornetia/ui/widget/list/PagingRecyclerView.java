/*
 * Adds nothing to RecyclerView beyond its three standard constructors, so a layout can name this
 * class and still get plain RecyclerView behavior; XML inflation uses the two-argument
 * constructor.
 */
package com.nornetia.ui.widget.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the paged lists (the list fragments load the next page themselves).
 */
public class PagingRecyclerView extends RecyclerView {

    public PagingRecyclerView(Context context) {
        super(context);
    }

    public PagingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PagingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
