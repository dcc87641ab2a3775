/*
 * Adapts one section's items to holders. getItemViewType picks a holder kind from the item class
 * and the section type, onCreateDataItemViewHolder builds the holder with sizes derived from the
 * section type, and onBindDataItemViewHolder passes the item, the image-only mode and the listener
 * on to the holder's own bind. The listener given at construction is later cast to
 * ItemGenericListener by the holders, so it must implement that interface.
 */
package com.nornetia.ui.adapter.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.nornetia.model.club.Club;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.model.generic.ItemRequestContents;
import com.nornetia.ui.adapter.BaseRecyclerViewAdapter;
import com.nornetia.ui.adapter.HFRecyclerViewAdapter;

/**
 * Items of one section (see ItemSectionAdapter). The section's view type sets the size of the
 * cards; the item's class picks its holder: request-contents cards, or the generic card, which
 * also shows the clubs' actions, the connectors' state, the user data buttons and the ads; the rows
 * of a picto section start with a square coloured icon.
 */
public class ItemGenericSectionAdapter extends HFRecyclerViewAdapter<GenericItem, BaseItemGenericRecyclerViewHolder> {

    /**
     * Clicks on the items of a section.
     */
    public interface ItemGenericListener extends BaseRecyclerViewAdapter.ItemBaseListener {
        void onClickItem(@NonNull GenericItem item);

        /**
         * @param data  the part of the item that was chosen (e.g. an ad of a club), or null
         * @param index the position of that part, -1 when none
         */
        void onClickItem(@NonNull GenericItem item, Object data, int index);

        void onClickItemButton(@NonNull GenericItem item, int buttonId);

        void onClickFooterButton(@NonNull GenericItem item);

        void onClickFavoriteItem(@NonNull GenericItem item);
    }

    /**
     * Holder kinds returned by getItemViewType. Ads and plain cards share one layout and differ
     * only in the ads flag given to the holder.
     */
    private static final int HOLDER_CARD = 0;
    private static final int HOLDER_REQUEST_CONTENTS = 1;
    private static final int HOLDER_ADS = 2;

    private final int mViewType;
    /**
     * Read only at bind time, so a change reaches only the items bound after it.
     */
    private boolean mOnlyImage;

    public ItemGenericSectionAdapter(long uniqueId, int viewType, ItemSectionAdapter.ItemSectionListener listener, Context context) {
        super(uniqueId, context);
        mViewType = viewType;
        setListener(listener);
    }

    /**
     * @param onlyImage true shows the items' pictures without their texts
     */
    public void setOnlyImage(boolean onlyImage) {
        mOnlyImage = onlyImage;
    }

    @Override
    public int getItemViewType(int position) {
        GenericItem item = getData().get(position);
        // Request-contents items are checked first, so they keep their own holder even in an ads
        // section.
        if (item instanceof ItemRequestContents) {
            return HOLDER_REQUEST_CONTENTS;
        }
        // Only Club items of an ads section use the ad card; other items in that section get the
        // plain card.
        if (mViewType == ItemSectionAdapter.VIEW_TYPE_ADS && item instanceof Club) {
            return HOLDER_ADS;
        }
        return HOLDER_CARD;
    }

    @Override
    public BaseItemGenericRecyclerViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        // The ratio comes from the section's type, not the item's view type, so every holder of
        // this adapter gets the same card width.
        float ratio = getCardRatio(mViewType);
        if (viewType == HOLDER_REQUEST_CONTENTS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ItemRequestContentsAdapter.getLayoutResId(), parent, false);
            return new ItemRequestContentsAdapter.ViewHolder(view, ratio, getContext());
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(ItemGenericCardAdapter.getLayoutResId(), parent, false);
        // Square pictures and picto rows also follow the section type; only the ads flag depends
        // on the item's view type.
        return new ItemGenericCardAdapter.ViewHolder(view, ratio, isSquare(mViewType), viewType == HOLDER_ADS,
                mViewType == ItemSectionAdapter.VIEW_TYPE_PICTO, getContext());
    }

    @Override
    public void onBindDataItemViewHolder(BaseItemGenericRecyclerViewHolder holder, int position) {
        // The image-only flag is pushed before the bind because the holder's bindTexts and actions
        // row read it.
        if (holder instanceof ItemGenericCardAdapter.ViewHolder) {
            ((ItemGenericCardAdapter.ViewHolder) holder).setOnlyImage(mOnlyImage);
        }
        // Horizontal sections pass true so that pictures scale with the card width; vertical
        // sections get fixed picture heights.
        holder.onBindDataItemViewHolder(holder, getData().get(position), position, !isVertical(mViewType), getListener(), getContext());
    }

    /**
     * @return the width of the cards of this section type, as a fraction of the screen width; 0
     * for the vertical lists, whose rows fill the width
     */
    static float getCardRatio(int viewType) {
        // Example: on a 1080 px screen a normal section gets 0.62 × 1080 ≈ 670 px cards, and any
        // type not listed gets 0.85, about 918 px.
        switch (viewType) {
            case ItemSectionAdapter.VIEW_TYPE_FILTER:
            case ItemSectionAdapter.VIEW_TYPE_PICTO:
                return 0f;
            case ItemSectionAdapter.VIEW_TYPE_NORMAL_PANORAMA:
            case ItemSectionAdapter.VIEW_TYPE_NORMAL_SQUARE:
                return 0.62f;
            case ItemSectionAdapter.VIEW_TYPE_MEDIUM_PANORAMA:
            case ItemSectionAdapter.VIEW_TYPE_MEDIUM_SQUARE:
            case ItemSectionAdapter.VIEW_TYPE_COACHES:
                return 0.45f;
            case ItemSectionAdapter.VIEW_TYPE_SMALL_PANORAMA:
            case ItemSectionAdapter.VIEW_TYPE_SMALL_SQUARE:
                return 0.3f;
            default:
                return 0.85f;
        }
    }

    private static boolean isVertical(int viewType) {
        // Filter and picto sections are the vertical lists, and they are also the types whose card
        // ratio is 0.
        return viewType == ItemSectionAdapter.VIEW_TYPE_FILTER || viewType == ItemSectionAdapter.VIEW_TYPE_PICTO;
    }

    /**
     * Picto sections count as square, although their rows show no picture.
     */
    private static boolean isSquare(int viewType) {
        switch (viewType) {
            case ItemSectionAdapter.VIEW_TYPE_LARGE_SQUARE:
            case ItemSectionAdapter.VIEW_TYPE_NORMAL_SQUARE:
            case ItemSectionAdapter.VIEW_TYPE_MEDIUM_SQUARE:
            case ItemSectionAdapter.VIEW_TYPE_SMALL_SQUARE:
            case ItemSectionAdapter.VIEW_TYPE_TIPS_SQUARE:
            case ItemSectionAdapter.VIEW_TYPE_PICTO:
            case ItemSectionAdapter.VIEW_TYPE_COACHES:
                return true;
            default:
                return false;
        }
    }
}
