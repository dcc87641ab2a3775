/*
 * A team's summary page. createBundle stores the team preview as JSON under the base class's
 * preview key. The title and line are read back from that preview, with a generic team title when
 * no name is found.
 */
package com.nornetia.ui.team;

import android.os.Bundle;

import com.nornetia.R;
import com.nornetia.model.team.TeamPreview;
import com.nornetia.ui.author.SummaryFormFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A team's page, opened on the team preview it was given.
 */
public class TeamForm extends SummaryFormFragment {

    public static final String NAME = "TeamForm";

    public static Bundle createBundle(TeamPreview preview) {
        Bundle bundle = new Bundle();
        // The preview goes in as a JSON string, and getPreviewValue reads fields back from it.
        bundle.putString(BUNDLE_KEY_PREVIEW, toJson(preview));
        return bundle;
    }

    public static TeamForm newInstance(Bundle args) {
        TeamForm fragment = new TeamForm();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getSummaryTitle() {
        // With no name found, the title falls back to the generic team string.
        String name = getPreviewValue("name", "title");
        return name != null ? name : getString(R.string.team);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        // Exactly one line is added, from the first preview field the base class finds among these
        // keys.
        lines.add(getPreviewValue("description", "caption", "subtitle"));
        return lines;
    }
}
