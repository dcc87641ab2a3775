/*
 * Shows a program as a summary form with a title and one text line from a preview stored as JSON
 * in the arguments. Given only a positive id and no preview, it fetches the program, writes it
 * into the arguments as that same JSON, and redraws the summary. createBundle variants can also
 * attach a user id and a flag for the user's own copy of a program.
 */
package com.nornetia.ui.program;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.program.Program;
import com.nornetia.model.program.ProgramPreview;
import com.nornetia.model.user.User;
import com.nornetia.network.RestApiBrowse;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.author.SummaryFormFragment;
import com.nornetia.util.CompatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A program, opened on the program preview it was given, or loaded from its id (a link, a notification's
 * content_id); the user's own copy of a program is opened with its user.
 */
public class ProgramForm extends SummaryFormFragment {

    public static final String NAME = "ProgramForm";

    /**
     * The extra argument keys this form writes beside BUNDLE_KEY_PREVIEW.
     */
    private static final String BUNDLE_KEY_PROGRAM_ID = "program_id";
    private static final String BUNDLE_KEY_USER_ID = "user_id";
    private static final String BUNDLE_KEY_USER_PROGRAM = "user_program";

    /**
     * Id only, with no preview, so onViewCreated fetches the program when the id is positive.
     */
    public static Bundle createBundle(long programId) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_PROGRAM_ID, programId);
        return bundle;
    }

    public static Bundle createBundle(ProgramPreview program) {
        // A null preview stores id 0, which onViewCreated never fetches.
        Bundle bundle = createBundle(program != null ? program.id : 0L);
        bundle.putString(BUNDLE_KEY_PREVIEW, toJson(program));
        return bundle;
    }

    public static Bundle createBundle(ProgramPreview program, User user, boolean isUserProgram) {
        Bundle bundle = createBundle(program);
        // The user id is written only for a non-null user; the own-copy flag is always written.
        if (user != null) {
            bundle.putLong(BUNDLE_KEY_USER_ID, user.id);
        }
        bundle.putBoolean(BUNDLE_KEY_USER_PROGRAM, isUserProgram);
        return bundle;
    }

    public static ProgramForm newInstance(Bundle args) {
        ProgramForm fragment = new ProgramForm();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getContentId resolves the id for BUNDLE_KEY_PROGRAM_ID.
        long programId = getContentId(BUNDLE_KEY_PROGRAM_ID);
        // The request runs only when the id is positive and no preview is present. A bundle from
        // createBundle(ProgramPreview) already has a preview, so it shows at once without a
        // request.
        if (programId > 0 && getArguments().getString(BUNDLE_KEY_PREVIEW) == null) {
            mNetworkPendingGetRequest = getWebServicesModule().provideRestApiBrowse().getProgram(new RestApiBrowse.OnGetProgramListener() {
                @Override
                public void onResult(Program program) {
                    // The reply may arrive after the fragment is detached; it is then dropped, and
                    // the arguments and views are left alone.
                    if (isAdded()) {
                        // The full program goes into the arguments as the preview JSON.
                        // getPreviewValue then reads it, and since it now stands in the arguments,
                        // a recreated view does not fetch again.
                        getArguments().putString(BUNDLE_KEY_PREVIEW, toJson(program));
                        showSummary();
                    }
                }

                @Override
                public void onFailure(GenericException e) {
                    // Failures go to onLoadingFailed, labeled with the program id.
                    onLoadingFailed("getProgram() #" + programId, e);
                }
            }, programId, CompatUtils.getLanguage(), 0);
        }
    }

    @Override
    protected String getSummaryTitle() {
        String name = getPreviewValue("name", "title");
        // When the preview gives neither "name" nor "title", the generic program string is the
        // title.
        return name != null ? name : getString(R.string.program);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        // Exactly one line, from "description", "caption" or "subtitle".
        lines.add(getPreviewValue("description", "caption", "subtitle"));
        return lines;
    }
}
