/*
 * RecyclerView adapter for the sponsorship presentation pages. The constructor picks the one
 * page's title and text from the type and from whichever club or booking is given. The bind step
 * then copies those strings into a cached holder.
 */
package com.nornetia.ui.sponsorship;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetia.R;
import com.nornetia.model.booking.Booking;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.club.ClubSponsorship;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages presenting a sponsorship: the app's, a club's or a class's. Each page has a title and
 * a text.
 */
public class SponsorshipAdapter extends RecyclerView.Adapter<SponsorshipAdapter.ViewHolder> {

    /**
     * Each entry is {title, text}; the constructor always leaves exactly one.
     */
    private final List<String[]> mPages = new ArrayList<>();

    public SponsorshipAdapter(SponsorshipFragment.Type type, ClubPreview club, Booking booking, Context context) {
        String appName = context.getString(R.string.application_name);
        // A CLUB page needs a club and a BOOKING page needs a booking. Any other case, including a
        // missing club or booking, falls back to the app's own page, both parts built from the app
        // name.
        if (type == SponsorshipFragment.Type.CLUB_SPONSORSHIP && club != null) {
            mPages.add(new String[]{context.getString(R.string.sponsorship_club_presentation_title, club.name),
                    getContentProspect(club.getSponsorshipClub())});
        } else if (type == SponsorshipFragment.Type.BOOKING_SPONSORSHIP && booking != null) {
            // The text is null when the booking has no club or the club has no class sponsorship.
            mPages.add(new String[]{context.getString(R.string.sponsorship_class_presentation_title, booking.getName()),
                    booking.club != null ? getContentProspect(booking.club.getSponsorshipClass()) : null});
        } else {
            mPages.add(new String[]{context.getString(R.string.sponsorship_presentation_title, appName),
                    context.getString(R.string.sponsorship_presentation_desc, appName)});
        }
    }

    /**
     * Returns null for a missing sponsorship, so callers need no check.
     */
    private static String getContentProspect(ClubSponsorship sponsorship) {
        return sponsorship != null ? sponsorship.contentProspect : null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent here, since the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sponsorship_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mTitleTextView.setText(mPages.get(position)[0]);
        // A null text shows as empty.
        holder.mDescriptionTextView.setText(mPages.get(position)[1]);
    }

    @Override
    public int getItemCount() {
        return mPages.size();
    }

    /**
     * Caches the two text views, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView mTitleTextView;
        final AppCompatTextView mDescriptionTextView;

        ViewHolder(View view) {
            super(view);
            mTitleTextView = view.findViewById(R.id.title_text_view);
            mDescriptionTextView = view.findViewById(R.id.description_text_view);
        }
    }
}
