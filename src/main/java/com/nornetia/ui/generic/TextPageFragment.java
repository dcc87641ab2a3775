/*
 * Shows a title and a text from its arguments in its own layout. Callers build the arguments with
 * createBundle and pass them to newInstance; the keys are private, so createBundle is the only way
 * to fill them from outside the class.
 */
package com.nornetia.ui.generic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.nornetia.R;

/**
 * A title and a text, as a page inside another screen. A plain fragment, so it leaves the
 * toolbar to the screen that holds it.
 */
public class TextPageFragment extends Fragment {

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_TEXT = "text";

    /**
     * Either value may be null; the matching view then shows no text.
     */
    public static Bundle createBundle(String title, String text) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putString(BUNDLE_KEY_TEXT, text);
        return args;
    }

    public static TextPageFragment newInstance(Bundle args) {
        TextPageFragment fragment = new TextPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments an empty bundle is used instead, so both lookups return null and both
        // views stay blank rather than the fragment failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((AppCompatTextView) view.findViewById(R.id.title_text_view)).setText(args.getString(BUNDLE_KEY_TITLE));
        ((AppCompatTextView) view.findViewById(R.id.text_view)).setText(args.getString(BUNDLE_KEY_TEXT));
    }
}
