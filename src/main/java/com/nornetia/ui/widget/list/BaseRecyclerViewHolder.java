/*
 * Base of the holders that drop their resources on recycling; subclasses bind in their own methods
 * and release in onClearHolder, which receives the context to release with.
 */
package com.nornetia.ui.widget.list;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of the project's adapters. onClearHolder is called when the holder is recycled, so it
 * can release what it loaded (images, listeners).
 */
public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View view) {
        super(view);
    }

    public abstract void onClearHolder(Context context);
}
