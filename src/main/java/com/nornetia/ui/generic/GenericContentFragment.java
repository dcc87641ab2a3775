/*
 * Fills the simple content view from the argument bundle, taking a heading from "title" or "name"
 * and a body built from the other text and number values, one per line.
 */
package com.nornetia.ui.generic;

import android.os.Bundle;
import android.view.View;

import com.nornetia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a payload without a dedicated screen (a push message, a form, a news feed post...): its
 * "title" (or "name") above its other text values.
 */
public class GenericContentFragment extends SimpleContentFragment {

    private static final String TAG = LogUtils.makeLogTag(GenericContentFragment.class);

    public static GenericContentFragment newInstance(Bundle args) {
        GenericContentFragment fragment = new GenericContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // getString with a default: a missing or null "title" falls back to "name", and with
        // neither the heading is null.
        String title = args.getString("title", args.getString("name"));
        List<String> lines = new ArrayList<>();
        // Example: {title: "Hi", body: "See you", count: 3, notif_id: 7, flag: true} gives heading
        // "Hi" and body lines "See you" and "3". notif_id is skipped by its key and flag by its
        // type. Lines follow the order of keySet(), not the order in which the caller put the
        // values.
        for (String key : args.keySet()) {
            Object value = args.get(key);
            if (!"title".equals(key) && !"name".equals(key) && !"notif_id".equals(key) && !"unique_id".equals(key)
                    && (value instanceof CharSequence || value instanceof Number)) {
                lines.add(String.valueOf(value));
            }
        }
        showContent(title, android.text.TextUtils.join("\n", lines));
    }
}
