/*
 * Builds a simple screen from its fragment arguments. After the base view setup, onViewCreated
 * calls showSummary, which asks the subclass for a title and optional lines. The title goes to the
 * host's title and to a text view, and either view is hidden when it has nothing to show.
 * Subclasses that read their own arguments into fields must do so before calling
 * super.onViewCreated, because the title and lines are computed there. Static helpers write a
 * content object as JSON and read the first non-empty string field back out, and getPreviewValue
 * applies that to the preview argument. addAction stacks full-width buttons under the summary.
 */
package com.nornetia.ui.author;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornetia.R;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.util.GsonUtils;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen in its plainest form: it opens on what its arguments carry, a title and lines of text
 * (a content preview travels as its JSON), and may offer a few actions below them.
 */
public abstract class SummaryFormFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(SummaryFormFragment.class);

    /**
     * Arguments key of the JSON string made by toJson; getPreviewValue reads it back with
     * readJson.
     */
    protected static final String BUNDLE_KEY_PREVIEW = "preview";

    @BindView(R.id.title)
    protected AppCompatTextView mTitleTextView;

    @BindView(R.id.summary)
    protected AppCompatTextView mSummaryTextView;

    @BindView(R.id.actions_layout)
    protected LinearLayout mActionsLayout;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_summary;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the bound views exist; any field a subclass sets after calling super
        // is still unset when the title and lines are read here.
        showSummary();
    }

    protected void showSummary() {
        String title = getSummaryTitle();
        // The host title is only replaced when there is a title, so an empty one keeps whatever
        // was set before; the text view is still hidden in that case.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        // Null and empty lines are dropped by joinLines, so a list made only of them becomes an
        // empty string and hides the summary view.
        String summary = joinLines(getSummaryLines());
        mSummaryTextView.setText(summary);
        mSummaryTextView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
    }

    protected abstract String getSummaryTitle();

    /**
     * Default of no lines, which leaves the summary view hidden unless a subclass overrides it.
     */
    protected List<String> getSummaryLines() {
        return new ArrayList<>();
    }

    /**
     * Buttons stack in call order, each taking the full width and its own height; the button is
     * returned so the caller can change it afterwards.
     */
    protected MaterialButton addAction(String text, View.OnClickListener listener) {
        MaterialButton button = new MaterialButton(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        mActionsLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * Example: ["a", "", null, "b"] keeps "a" and "b" and gives "a\nb"; an empty or all-empty list
     * gives an empty string.
     */
    protected static String joinLines(List<String> lines) {
        List<String> kept = new ArrayList<>();
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                kept.add(line);
            }
        }
        return TextUtils.join("\n", kept);
    }

    /**
     * A content preview as JSON (its server field names), so the arguments keep all it carries.
     */
    public static String toJson(Object content) {
        // Null content gives null, which readJson then treats as having no value at all.
        return content != null ? GsonUtils.createGsonBuilder(false).toJson(content) : null;
    }

    /**
     * The first non-empty value among the keys of the JSON object, or null.
     */
    public static String readJson(String json, String... keys) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed text or a root that is not an object throws here and ends as null. The
            // first key whose value is a non-empty primitive wins: with {"name":"","title":"Run"}
            // and keys name, title, the result is "Run". A number is returned as its text.
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            for (String key : keys) {
                JsonElement element = object.get(key);
                if (element != null && element.isJsonPrimitive() && !TextUtils.isEmpty(element.getAsString())) {
                    return element.getAsString();
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /**
     * The id the screen is opened on: under its own key, else a notification's content_id; 0 if none.
     */
    protected long getContentId(String key) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        return args.containsKey(key) ? args.getLong(key) : HelpUtils.toLong(args.getString("content_id"));
    }

    /**
     * A content that failed to load (a 404...) says so, as the exercise screen does.
     */
    protected void onLoadingFailed(String call, GenericException e) {
        LogUtils.LOGE(TAG, "Failed to " + call, e);
        // The failure can arrive after the fragment has left its activity; the check keeps
        // getString and the toast from running then, while the error is still logged.
        if (isAdded()) {
            showTipMessage(e, getString(R.string.loading_data_failed_title));
        }
    }

    protected String getPreviewValue(String... keys) {
        // Null when there are no arguments or no preview, since readJson returns null on an empty
        // JSON string.
        return getArguments() != null ? readJson(getArguments().getString(BUNDLE_KEY_PREVIEW), keys) : null;
    }
}
