/*
 * The given list goes straight to setData, so an ArrayList passed in is shared with the adapter.
 * Each row shows the author's full name and thumbnail, with the placeholder taken from the same
 * author.
 */
package com.nornetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.nornetia.R;
import com.nornetia.model.Author;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.ui.widget.list.BaseRecyclerViewHolder;

import java.util.ArrayList;

/**
 * Rows of users: avatar and full name. Subclasses add what their list needs (e.g. an action
 * button).
 */
public class ItemUserAdapter<T extends Author> extends HFRecyclerViewAdapter<T, ItemUserAdapter.ViewHolder> {

    public static class ViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.avatar)
        ImageView mAvatarView;
        @BindView(R.id.name)
        AppCompatTextView mNameTextView;
        @BindView(R.id.button)
        MaterialButton mButton;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClearHolder(Context context) { }
    }

    /**
     * Notifying inside the constructor is harmless, because no observer is registered yet.
     */
    public ItemUserAdapter(long uniqueId, Context context, ArrayList<T> users) {
        super(uniqueId, context);
        setData(users);
    }

    @Override
    public ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_view, parent, false));
    }

    @Override
    public void onBindDataItemViewHolder(ViewHolder holder, int position) {
        T user = getData().get(position);
        holder.mNameTextView.setText(user.getAuthorFullName());
        GlideUtils.loadImage(getContext(), user.getThumbnailImageUrl(), user.getThumbnailPlaceHolderResId(), holder.mAvatarView);
        // Hidden on every bind because holders are reused and subclasses such as the friend list
        // show it. A subclass that wants the button must make it visible after calling super.
        holder.mButton.setVisibility(View.GONE);
    }
}
