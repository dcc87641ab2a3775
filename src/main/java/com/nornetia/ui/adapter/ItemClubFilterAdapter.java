/*
 * Fixes the author type to ClubPreview. All binding, avatar and selection logic comes unchanged
 * from ItemAuthorFilterAdapter.
 */
package com.nornetia.ui.adapter;

import android.content.Context;

import com.nornetia.model.club.ClubPreview;

/**
 * Pick list of the clubs whose schedule can be shown.
 */
public class ItemClubFilterAdapter extends ItemAuthorFilterAdapter<ClubPreview> {

    public ItemClubFilterAdapter(long uniqueId, Context context) {
        super(uniqueId, context);
    }
}
