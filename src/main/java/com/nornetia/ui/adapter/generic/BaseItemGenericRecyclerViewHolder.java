/*
 * Base for the holders of a section's items: the section adapter calls the abstract bind with the
 * item, its position, the sizing mode and the section listener. Subclasses size their card with
 * setCardWidth and turn the stored listener back into the section's click interface through
 * getListener.
 */
package com.nornetia.ui.adapter.generic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.card.MaterialCardView;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.ui.adapter.BaseRecyclerViewAdapter;
import com.nornetia.ui.widget.list.BaseRecyclerViewHolder;
import com.nornetia.util.UIUtils;

/**
 * Holder of an item of a section list (see ItemGenericSectionAdapter). Each holder binds its own
 * item and reports its clicks to the section's ItemGenericListener.
 */
public abstract class BaseItemGenericRecyclerViewHolder extends BaseRecyclerViewHolder {

    public BaseItemGenericRecyclerViewHolder(View view) {
        super(view);
    }

    /**
     * @param hasImageHeightRatio true when the item's picture height follows its width (cards of a
     *                            horizontal list), false for the rows of a vertical list
     * @param listener            the section's listener, null for an inert item
     */
    public abstract void onBindDataItemViewHolder(BaseItemGenericRecyclerViewHolder holder, GenericItem dataItem, int position,
                                                  boolean hasImageHeightRatio, BaseRecyclerViewAdapter.ItemBaseListener listener, Context context);

    /**
     * Sizes the card for its list.
     *
     * @param heightRatio the card's width as a fraction of the screen width (see
     *                    ItemGenericSectionAdapter.getCardRatio); 0 or less fills the list's width
     */
    protected void setCardWidth(MaterialCardView cardView, float heightRatio, Context context) {
        // Existing layout params are reused so that only the width changes; a card not yet
        // attached to a parent may have none, so full-width, wrap-content params are made for it.
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Worked example: with a 1080 px screen and a ratio of 0.62 the card is round(669.6) = 670
        // px wide; a ratio of 0 gives MATCH_PARENT.
        params.width = heightRatio > 0 ? Math.round(UIUtils.getScreenWidth() * heightRatio) : ViewGroup.LayoutParams.MATCH_PARENT;
        cardView.setLayoutParams(params);
    }

    protected ItemGenericSectionAdapter.ItemGenericListener getListener(BaseRecyclerViewAdapter.ItemBaseListener listener) {
        // The cast throws ClassCastException when the listener given to the adapter does not
        // implement ItemGenericListener; a null listener passes through as null.
        return (ItemGenericSectionAdapter.ItemGenericListener) listener;
    }
}
