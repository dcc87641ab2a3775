package com.nornetia.ui.program;

import android.os.Bundle;

import com.nornetia.R;
import com.nornetia.model.program.ProgramPreview;
import com.nornetia.model.user.User;
import com.nornetia.ui.author.SummaryFormFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A program, opened on its id (a link) or on the program preview it was given; the user's own copy
 * of a program is opened with its user.
 */
public class ProgramForm extends SummaryFormFragment {

    public static final String NAME = "ProgramForm";

    private static final String BUNDLE_KEY_PROGRAM_ID = "program_id";
    private static final String BUNDLE_KEY_USER_ID = "user_id";
    private static final String BUNDLE_KEY_USER_PROGRAM = "user_program";

    public static Bundle createBundle(long programId) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_PROGRAM_ID, programId);
        return bundle;
    }

    public static Bundle createBundle(ProgramPreview program) {
        Bundle bundle = createBundle(program != null ? program.id : 0L);
        bundle.putString(BUNDLE_KEY_PREVIEW, toJson(program));
        return bundle;
    }

    public static Bundle createBundle(ProgramPreview program, User user, boolean isUserProgram) {
        Bundle bundle = createBundle(program);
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
    protected String getSummaryTitle() {
        String name = getPreviewValue("name", "title");
        return name != null ? name : getString(R.string.program);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        lines.add(getPreviewValue("description", "caption", "subtitle"));
        return lines;
    }
}
