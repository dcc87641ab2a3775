/*
 * Reuses ItemUserAdapter rows, then shows the shared button as "invite". Both the button and the
 * whole row call the listener's selectFriend with true.
 */
package com.nornetia.ui.adapter;

import android.content.Context;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.user.Friend;

import java.util.ArrayList;

/**
 * Rows of phone contacts, each with an "invite" button that selects the contact.
 */
public class ItemFriendAdapter extends ItemUserAdapter<Friend> {

    public interface ItemFriendListener extends BaseRecyclerViewAdapter.ItemBaseListener {
        void selectFriend(int position, boolean selected);
    }

    public ItemFriendAdapter(long uniqueId, Context context, ArrayList<Friend> friends, ItemFriendListener listener) {
        super(uniqueId, context, friends);
        setListener(listener);
    }

    @Override
    public void onBindDataItemViewHolder(ViewHolder holder, final int position) {
        super.onBindDataItemViewHolder(holder, position);
        holder.mButton.setText(R.string.invite);
        holder.mButton.setVisibility(View.VISIBLE);
        View.OnClickListener select = v -> {
            // The listener set in the constructor can later be replaced with null through
            // setListener, hence the check at click time.
            if (getListener() != null) {
                ((ItemFriendListener) getListener()).selectFriend(holder.getBindingAdapterPosition(), true);
            }
        };
        holder.mButton.setOnClickListener(select);
        holder.itemView.setOnClickListener(select);
    }
}
