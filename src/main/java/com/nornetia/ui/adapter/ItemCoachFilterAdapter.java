/*
 * Overrides setData to prepend a synthetic BookingCoach, and swaps that entry's avatar for a
 * bundled drawable.
 */
package com.nornetia.ui.adapter;

import android.content.Context;

import com.nornetia.R;
import com.nornetia.model.booking.BookingCoach;
import com.nornetia.model.user.UserCompact;

import java.util.ArrayList;
import java.util.List;

/**
 * Pick list of a club's coaches, headed by an "all coaches" entry (id ALL_COACHES) that removes
 * the coach filter. An empty coach list stays empty.
 */
public class ItemCoachFilterAdapter extends ItemAuthorFilterAdapter<BookingCoach> {

    /**
     * Id of the "all coaches" entry; also the coach id sent to the server for no coach filter.
     */
    public static final long ALL_COACHES = -1L;

    public ItemCoachFilterAdapter(long uniqueId, Context context) {
        super(uniqueId, context);
    }

    @Override
    public void setData(List<BookingCoach> coaches, boolean notify) {
        // Always a new list, so the caller's list is never shared with the adapter, even though
        // the base class keeps ArrayLists.
        ArrayList<BookingCoach> data = new ArrayList<>();
        if (coaches != null && !coaches.isEmpty()) {
            // This entry's id, -1, also equals the base class's default selection, so before any
            // setCurrentSelectedAuthorId it is the checked row.
            data.add(new BookingCoach(new UserCompact(ALL_COACHES, getContext().getString(R.string.all_coaches))));
            data.addAll(coaches);
        }
        super.setData(data, notify);
    }

    @Override
    protected Object getAvatar(BookingCoach coach) {
        // The boxed Integer makes GlideUtils load a drawable resource instead of an image url.
        return coach.id == ALL_COACHES ? Integer.valueOf(R.drawable.ic_company) : super.getAvatar(coach);
    }
}
