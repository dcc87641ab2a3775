/*
 * Shows a partner offer as a summary form, with its title and one text line taken from the offer
 * preview. createBundle stores the preview as JSON under BUNDLE_KEY_PREVIEW, and getPreviewValue
 * reads fields back from it by key.
 */
package com.nornetia.ui.partner;

import android.os.Bundle;

import com.nornetia.R;
import com.nornetia.model.partner.PartnerOfferPreview;
import com.nornetia.ui.author.SummaryFormFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A partner offer, opened on the offer preview it was given.
 */
public class PartnerForm extends SummaryFormFragment {

    public static final String NAME = "PartnerForm";

    public static Bundle createBundle(PartnerOfferPreview preview) {
        Bundle bundle = new Bundle();
        // The JSON form is what getPreviewValue searches, so the preview must go in through
        // toJson.
        bundle.putString(BUNDLE_KEY_PREVIEW, toJson(preview));
        return bundle;
    }

    public static PartnerForm newInstance(Bundle args) {
        PartnerForm fragment = new PartnerForm();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getSummaryTitle() {
        String name = getPreviewValue("name", "title");
        // If neither "name" nor "title" gives a value, the screen falls back to the generic
        // partner-offer string.
        return name != null ? name : getString(R.string.partner_offer);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        // One line only, looked up under "description", "caption" or "subtitle".
        lines.add(getPreviewValue("description", "caption", "subtitle"));
        return lines;
    }
}
