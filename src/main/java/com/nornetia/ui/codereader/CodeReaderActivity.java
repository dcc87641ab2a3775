/*
 * A screen where the user types a code, which is then posted on the EventBus as a CodeReaderEvent
 * before the screen closes. The event carries the caller's id, the scan type and the caller's own
 * arguments. Callers build the extras with createBundle and the intent with newInstance, and
 * onCreate reads those extras back, so the two must be used together. The scan type also chooses
 * the title.
 */
package com.nornetia.ui.codereader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.event.CodeReaderEvent;
import com.nornetia.util.LogUtils;
import com.google.android.material.button.MaterialButton;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads a code (typed in) and hands it, with its scan type and the caller's arguments, to the
 * screen that asked for it through CodeReaderEvent.
 */
public class CodeReaderActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(CodeReaderActivity.class);
    public static final String NAME = "CodeReaderActivity";

    private static final String BUNDLE_KEY_SCAN_TYPE = "scan_type";
    private static final String BUNDLE_KEY_ARGUMENTS = "arguments";
    private static final String BUNDLE_KEY_UNIQUE_ID = "caller_unique_id";
    /**
     * Format given to every code from this screen, since the code is typed rather than scanned.
     */
    private static final String BARCODE_FORMAT_TYPED = "TYPED";

    public enum ScanType {
        /**
         * A food for a meal of the diary.
         */
        FOOD_MAIN,
        /**
         * A code that leads to a content (see LinkManager).
         */
        CODE
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.code_edit_text)
    AppCompatEditText mCodeEditText;

    @BindView(R.id.validate_button)
    MaterialButton mValidateButton;

    private ScanType mScanType;
    private Bundle mArguments;
    private long mCallerUniqueId;

    /**
     * @param arguments given back with the code
     * @param uniqueId  the id of the screen that asks
     */
    public static Bundle createBundle(ScanType scanType, Bundle arguments, long uniqueId) {
        Bundle args = new Bundle();
        // Stored by name so that onCreate can rebuild it with ScanType.valueOf; a null scanType
        // fails here.
        args.putString(BUNDLE_KEY_SCAN_TYPE, scanType.name());
        args.putBundle(BUNDLE_KEY_ARGUMENTS, arguments);
        args.putLong(BUNDLE_KEY_UNIQUE_ID, uniqueId);
        return args;
    }

    public static Intent newInstance(Bundle args) {
        Intent intent = new Intent(MyApplication.getInstance(), CodeReaderActivity.class);
        intent.putExtras(args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();
        // valueOf throws if the extra is missing or is not a constant's name, so the screen needs
        // extras made by createBundle.
        mScanType = ScanType.valueOf(args.getString(BUNDLE_KEY_SCAN_TYPE));
        mArguments = args.getBundle(BUNDLE_KEY_ARGUMENTS);
        // Falls back to -1 when no id was given, and the event then carries -1.
        mCallerUniqueId = args.getLong(BUNDLE_KEY_UNIQUE_ID, -1L);

        // Installs the toolbar only when the base activity has not already set an action bar.
        if (getSupportActionBar() == null) {
            setSupportActionBar(mToolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(v -> exit());
        setTitle(getString(mScanType == ScanType.FOOD_MAIN ? R.string.scan_food_title : R.string.scan_code_title));

        mValidateButton.setOnClickListener(v -> validate());
        // The keyboard's done action validates just as the button does; returning false for other
        // actions leaves them to the default handling.
        mCodeEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validate();
                return true;
            }
            return false;
        });
    }

    private void validate() {
        // Surrounding spaces are dropped, so a code made only of spaces counts as empty and shows
        // the error instead of being sent.
        String code = mCodeEditText.getText() != null ? mCodeEditText.getText().toString().trim() : "";
        if (TextUtils.isEmpty(code)) {
            mCodeEditText.setError(getString(R.string.scan_code_empty));
            return;
        }
        // The caller's unique id goes with the event so that a listener on the shared default bus
        // can tell whether the code is meant for it.
        EventBus.getDefault().post(new CodeReaderEvent(mCallerUniqueId, mScanType,
                new CodeReaderEvent.Barcode(code, BARCODE_FORMAT_TYPED), mArguments));
        exit();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_code_reader;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
