/*
 * Base for calendar-day lists of Parcelable items. It inflates one shared row layout and binds
 * only the two click targets. Tapping the row calls showItem, and tapping the date button calls
 * updateDate, each with the bound position. Subclasses handle the title and state text. They can
 * also read mIsUserLogged, which the constructor stores for them.
 */
package com.nornetia.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.ui.widget.list.BaseRecyclerViewHolder;

public abstract class ItemCalendarDayAdapter<T extends Parcelable> extends HFRecyclerViewAdapter<T, ItemCalendarDayAdapter.ViewHolder> {

    public static class ViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.root)
        public View mRootView;

        @BindView(R.id.title)
        public AppCompatTextView    mTitleTextView;

        @BindView(R.id.state)
        public AppCompatTextView    mStateTextView;

        @BindView(R.id.date_button)
        public View                 mUpdateDateButton;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClearHolder(Context context) { }
    }

    public interface ItemCalendarDayListener extends BaseRecyclerViewAdapter.ItemBaseListener {
        void showItem(int position);

        void updateDate(int position);
    }

    /**
     * Set once from the constructor argument; it is not updated here if the login state changes.
     */
    protected boolean mIsUserLogged;

    public ItemCalendarDayAdapter(long instanceId, ItemCalendarDayListener listener, boolean isUserLogged, Context context) {
        super(instanceId, context);

        mIsUserLogged = isUserLogged;

        setListener(listener);
    }

    @Override
    public ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_day_content_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataItemViewHolder(ViewHolder holder, final int position) {

        // The listener is looked up when the click happens, so a listener set after binding is
        // still used. The position passed on is the one captured when the row was bound.
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    ((ItemCalendarDayListener) getListener()).showItem(position);
                }
            }
        });

        // Both callbacks skip silently when no listener is set.
        holder.mUpdateDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    ((ItemCalendarDayListener) getListener()).updateDate(position);
                }
            }
        });
    }

}
