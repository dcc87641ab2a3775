/*
 * Shows one ad of a club as a simple content page. createBundle packs the club and a card position
 * into the arguments. onViewCreated unpacks them and resolves the ad with the same getAd the card
 * used, so the page shows the ad the card showed for that position.
 */
package com.nornetia.ui.ads;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.club.Club;
import com.nornetia.model.club.ClubAds;
import com.nornetia.ui.adapter.generic.ItemGenericCardAdapter;
import com.nornetia.ui.generic.SimpleContentFragment;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.UIUtils;

/**
 * One ad of a club: its picture and title, and a button to its link.
 */
public class AdsForm extends SimpleContentFragment {

    private static final String TAG = LogUtils.makeLogTag(AdsForm.class);

    private static final String BUNDLE_KEY_CLUB = "club";
    private static final String BUNDLE_KEY_POSITION = "position";

    /**
     * @param position the card's position: one card per discount ad (see ItemGenericCardAdapter.ViewHolder.getAd)
     */
    public static Bundle createBundle(Club club, int position) {
        Bundle args = new Bundle();
        // The club is stored as marshalled bytes and rebuilt with Club.CREATOR in onViewCreated.
        args.putByteArray(BUNDLE_KEY_CLUB, ParcelableUtils.marshall(club));
        args.putInt(BUNDLE_KEY_POSITION, position);
        return args;
    }

    public static AdsForm newInstance(Bundle args) {
        AdsForm fragment = new AdsForm();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Club club = ParcelableUtils.unmarshall(getArguments().getByteArray(BUNDLE_KEY_CLUB), Club.CREATOR);
        int position = getArguments().getInt(BUNDLE_KEY_POSITION);
        setTitle(club.name);

        ClubAds ad = ItemGenericCardAdapter.ViewHolder.getAd(club, position);
        // A club with no ads shows only its name as the content.
        if (ad == null) {
            showContent(club.name, null);
            return;
        }
        showContent(ad.title, club.name);
        // The picture is shown only when a large wide URL exists; otherwise the image view keeps
        // the visibility the parent fragment gave it.
        String imageUrl = UIUtils.getLargeWideImageUrl(ad.images);
        if (!TextUtils.isEmpty(imageUrl)) {
            mImageView.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(getContext(), imageUrl, R.drawable.default_background_small_logo, mImageView);
        }
        // The offer button appears only when the ad has a link, which the tap passes to
        // HelpUtils.openUrl.
        if (!TextUtils.isEmpty(ad.url)) {
            showAction(getString(R.string.see_offer), v -> HelpUtils.openUrl(this, ad.url));
        }
    }
}
