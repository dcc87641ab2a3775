/*
 * Binds each Author's name and avatar, and shows the check mark on the row whose id equals
 * mCurrentSelectedAuthorId. isSelected also answers RecyclerViewDialogFragment through
 * SelectableAdapter. Subclasses only fix the data type and may override getAvatar.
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

import com.nornetia.R;
import com.nornetia.model.Author;
import com.nornetia.ui.dialog.RecyclerViewDialogFragment;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.ui.widget.list.BaseRecyclerViewHolder;

/**
 * Pick list of authors (clubs, coaches): avatar and name, the current one checked.
 */
public abstract class ItemAuthorFilterAdapter<T extends Author> extends HFRecyclerViewAdapter<T, ItemAuthorFilterAdapter.ViewHolder>
        implements RecyclerViewDialogFragment.SelectableAdapter {

    /**
     * Its views are filled by ButterKnife.bind in the constructor; onClearHolder has nothing to
     * release.
     */
    public static class ViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.avatar)
        ImageView mAvatarView;
        @BindView(R.id.name)
        AppCompatTextView mNameTextView;
        @BindView(R.id.check)
        View mCheckView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClearHolder(Context context) { }
    }

    /**
     * -1 means nothing is selected, unless an item has id -1. The coach list's "all coaches" entry
     * has exactly that id, so it starts checked.
     */
    private long mCurrentSelectedAuthorId = -1;

    public ItemAuthorFilterAdapter(long uniqueId, Context context) {
        super(uniqueId, context);
    }

    public void setCurrentSelectedAuthorId(long authorId) {
        mCurrentSelectedAuthorId = authorId;
        // A full refresh, because the old and the new selected rows can be anywhere in the list.
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelected(int position) {
        // The bounds check lets callers pass any position, for example NO_POSITION (-1), and get
        // false instead of an exception.
        return position >= 0 && position < getData().size() && getData().get(position).id == mCurrentSelectedAuthorId;
    }

    /**
     * @return the picture to load for this author (an url or a drawable id)
     */
    protected Object getAvatar(T author) {
        return author.getThumbnailImageUrl();
    }

    @Override
    public ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_author_filter_view, parent, false));
    }

    @Override
    public void onBindDataItemViewHolder(ViewHolder holder, int position) {
        T author = getData().get(position);
        holder.mNameTextView.setText(author.getAuthorFullName());
        GlideUtils.loadImage(getContext(), getAvatar(author), author.getThumbnailPlaceHolderResId(), holder.mAvatarView);
        // Set on every bind, since holders are reused. INVISIBLE keeps the mark's space, unlike
        // GONE.
        holder.mCheckView.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
    }
}
