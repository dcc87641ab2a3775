/*
 * Shows a row of author avatars. Each bound item loads the author's thumbnail into a circular
 * image view through GlideUtils, with the author's own placeholder drawable. The constructor sets
 * no data or listener, so the list is filled later through the base adapter.
 */
package com.nornetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.model.Author;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.ui.widget.list.BaseRecyclerViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class ItemBrowseAuthorAdapter extends HFRecyclerViewAdapter<Author, ItemBrowseAuthorAdapter.ViewHolder> {

    public static class ViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.avatar)
        public CircleImageView mAvatar;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClearHolder(Context context) { }
    }

    public ItemBrowseAuthorAdapter(long instanceId, Context context) {
        super(instanceId, context);
    }

    @Override
    public ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browse_author_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataItemViewHolder(ViewHolder holder, int position) {
        final Author author = getData().get(position);
        // The placeholder comes from the author, so it can differ per author while the thumbnail
        // loads.
        GlideUtils.loadImage(getContext(), author.getThumbnailImageUrl(), author.getThumbnailPlaceHolderResId(), holder.mAvatar);
    }

}
