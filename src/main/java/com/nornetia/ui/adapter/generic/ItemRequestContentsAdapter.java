/*
 * Supplies the row layout and the view holder for request-contents items in a generic list. The
 * holder sizes its card from a height ratio, shows the item's message and passes card taps on to
 * the list listener.
 */
package com.nornetia.ui.adapter.generic;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.R2;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.model.generic.ItemRequestContents;
import com.nornetia.ui.adapter.BaseRecyclerViewAdapter;
import com.google.android.material.card.MaterialCardView;

public class ItemRequestContentsAdapter {
    public static int getLayoutResId() {
        return R.layout.item_generic_request_contents_view;
    }

    public static class ViewHolder extends BaseItemGenericRecyclerViewHolder {
        /** Views **/
        @BindView(R2.id.message)
        public AppCompatTextView mTitleTextView;

        @BindView(R2.id.root_view)
        MaterialCardView mRootView;

        @BindView(R2.id.header_view)
        View mHeaderView;

        public ViewHolder(View view, float heightRatio, Context context) {
            super(view);
            // Binding has to come first, because mRootView is null until ButterKnife fills it and
            // setCardWidth reads it.
            ButterKnife.bind(this, view);

            setCardWidth(mRootView, heightRatio, context);
        }

        @Override
        public void onBindDataItemViewHolder(BaseItemGenericRecyclerViewHolder holder, GenericItem dataItem, int position, boolean hasImageHeightRatio, BaseRecyclerViewAdapter.ItemBaseListener listener, Context context) {
            // Both casts assume this holder's own type and an ItemRequestContents item; any other
            // pairing throws ClassCastException.
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mTitleTextView.setText(((ItemRequestContents) dataItem).message);

            // Each bind installs a fresh click listener over the old one, and the listener is
            // null-checked at tap time.
            viewHolder.mRootView.setOnClickListener(v -> {
                if (listener != null) {
                    getListener(listener).onClickItem(dataItem);
                }
            });
        }

        @Override
        public void onClearHolder(Context context) {

        }
    }
}
