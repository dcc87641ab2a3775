/*
 * Holds the state that every adapter shares: a final unique id visible to subclasses, the context,
 * and one replaceable listener stored as the marker type.
 */
package com.nornetia.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the project's adapters: it keeps the owner's unique id, the context and the listener that
 * the holders report their clicks to.
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Marker of the listeners handed to the adapters; each adapter casts it to its own interface.
     */
    public interface ItemBaseListener {
    }

    protected final long mUniqueId;

    private final Context mContext;

    /**
     * May be null until setListener is called, and can be replaced at any time. Subclasses read it
     * through getListener and must null-check it before casting.
     */
    private ItemBaseListener mListener;

    public BaseRecyclerViewAdapter(long uniqueId, Context context) {
        mUniqueId = uniqueId;
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public ItemBaseListener getListener() {
        return mListener;
    }

    public void setListener(ItemBaseListener listener) {
        mListener = listener;
    }
}
