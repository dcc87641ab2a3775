/*
 * Base for simple screens that show a title and a text built from lines. onCreate asks the
 * subclass for both while the activity is being created, and hides either view when its text is
 * empty.
 */
package com.nornetia.ui.author;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity in its plainest form: it opens on what its extras carry, a title and lines of text.
 */
public abstract class SummaryActivity extends BaseActivity {

    @BindView(R.id.title)
    protected AppCompatTextView mTitleTextView;

    @BindView(R.id.summary)
    protected AppCompatTextView mSummaryTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBackActionToolbar(v -> exit());
        findViewById(R.id.dropshad).setVisibility(View.GONE);

        // Subclasses answer during onCreate, so their title and lines must be available by then,
        // for instance from getExtras.
        String title = getSummaryTitle();
        setTitle(title);
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        String summary = SummaryFormFragment.joinLines(getSummaryLines());
        mSummaryTextView.setText(summary);
        mSummaryTextView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_summary;
    }

    protected abstract String getSummaryTitle();

    /**
     * Subclasses without lines keep this empty default.
     */
    protected List<String> getSummaryLines() {
        return new ArrayList<>();
    }

    protected Bundle getExtras() {
        // Never null: an activity started without extras gets an empty Bundle, so subclasses can
        // read defaults from it.
        return getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
    }
}
