/*
 * Routes RecyclerView's create and bind calls to the two abstract data-item hooks and sizes the
 * list from mData. Recycled holders get onClearHolder with the adapter context before they are
 * reused.
 */
package com.nornetia.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.nornetia.ui.widget.list.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of data items. Subclasses create and bind their holders through
 * onCreateDataItemViewHolder / onBindDataItemViewHolder, with positions in the data list.
 * The list handed to setData is kept (not copied) when it is an ArrayList, so a caller that fills
 * it in place only has to notify.
 */
public abstract class HFRecyclerViewAdapter<T, VH extends BaseRecyclerViewHolder> extends BaseRecyclerViewAdapter<VH> {

    /**
     * Starts empty and is never set to null, so getItemCount and getData need no null check.
     */
    private ArrayList<T> mData = new ArrayList<>();

    public HFRecyclerViewAdapter(long uniqueId, Context context) {
        super(uniqueId, context);
    }

    /**
     * @return the data list, never null
     */
    public ArrayList<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        setData(data, true);
    }

    public void setData(List<T> data, boolean notify) {
        // An ArrayList is shared with the caller, so later adds or removes on the caller's list
        // change what the adapter shows once it is notified. Any other list, such as one from
        // List.of, is copied, and null becomes an empty list.
        if (data instanceof ArrayList) {
            mData = (ArrayList<T>) data;
        } else {
            mData = data != null ? new ArrayList<>(data) : new ArrayList<>();
        }
        // Passing false lets a caller batch its changes and send finer notifications itself.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateDataItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindDataItemViewHolder(holder, position);
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        holder.onClearHolder(getContext());
        super.onViewRecycled(holder);
    }

    public abstract VH onCreateDataItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDataItemViewHolder(VH holder, int position);
}
