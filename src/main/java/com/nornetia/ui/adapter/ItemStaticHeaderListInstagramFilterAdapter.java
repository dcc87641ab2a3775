/*
 * Each bound filter gets one color from isDefault: the theme primary for the default filter, the
 * text color otherwise. That color goes to both the name and the border. The default filter also
 * gets bold text and a 2 dp border; the others get none. Pictures load from the filter's thumbnail
 * url, with a small logo as placeholder.
 */
package com.nornetia.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.model.filter.Filter;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.ui.widget.list.BaseRecyclerViewHolder;
import com.nornetia.util.UIUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Horizontal row of round filters (picture and name); the default filter is highlighted.
 */
public class ItemStaticHeaderListInstagramFilterAdapter extends HFRecyclerViewAdapter<Filter, ItemStaticHeaderListInstagramFilterAdapter.ViewHolder> {

    public static class ViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.image)
        CircleImageView mImageView;
        @BindView(R.id.name)
        AppCompatTextView mNameTextView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClearHolder(Context context) { }
    }

    public ItemStaticHeaderListInstagramFilterAdapter(long uniqueId, Context context) {
        super(uniqueId, context);
    }

    @Override
    public ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instagram_filter_view, parent, false));
    }

    @Override
    public void onBindDataItemViewHolder(ViewHolder holder, int position) {
        Filter filter = getData().get(position);
        // Every property is set in both branches. A recycled holder that last showed the default
        // filter therefore loses its bold text and border, since onClearHolder resets nothing.
        int color = ContextCompat.getColor(getContext(), filter.isDefault ? R.color.theme_primary : R.color.text_2_color);
        holder.mNameTextView.setText(filter.name);
        holder.mNameTextView.setTextColor(color);
        holder.mNameTextView.setTypeface(null, filter.isDefault ? Typeface.BOLD : Typeface.NORMAL);
        holder.mImageView.setBorderColor(color);
        // A width of zero hides the border entirely. The 2 dp value is converted to pixels for the
        // screen density.
        holder.mImageView.setBorderWidth(filter.isDefault ? UIUtils.getDpAsPixels(2) : 0);
        GlideUtils.loadImage(getContext(), UIUtils.getThumbnailImageUrl(filter.images), R.drawable.default_background_small_logo, holder.mImageView);
    }
}
