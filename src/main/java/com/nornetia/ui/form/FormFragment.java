/*
 * Loads a form by id, builds a title and an input for each step, and on send collects the answers
 * and posts them. mSteps and mInputs are parallel lists filled together in showForm and read by
 * index in answers(), so they must stay aligned. Steps with no type are skipped entirely, and
 * welcome and ending steps show only their title and are never answered. The send button is made
 * visible only once the form is shown, and it stays disabled while a send is in progress.
 */
package com.nornetia.ui.form;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.google.android.material.button.MaterialButton;
import com.nornetia.R;
import com.nornetia.jobs.form.FormJob;
import com.nornetia.model.form.Form;
import com.nornetia.model.form.FormStep;
import com.nornetia.model.form.FormStepType;
import com.nornetia.model.user.ResponseStringMessage;
import com.nornetia.network.RestApiBase.ResultCode;
import com.nornetia.network.RestApiForm;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The form a SendFormNotification names (its "form_id"): each step shown with the input of its type;
 * sending the answers tells the lists (UpdateFormEvent) and closes the screen.
 */
public class FormFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(FormFragment.class);

    private static final String BUNDLE_KEY_FORM_ID = "form_id";

    @BindView(R.id.steps_layout)
    LinearLayout mStepsLayout;
    @BindView(R.id.send_button)
    MaterialButton mSendButton;

    /**
     * Parsed from the form_id string; it is 0 when there are no arguments, in which case no form
     * is requested.
     */
    private long mFormId;
    /**
     * The question steps and their input views, in the same order.
     */
    private final List<FormStep> mSteps = new ArrayList<>();
    private final List<View> mInputs = new ArrayList<>();

    public static FormFragment newInstance(Bundle args) {
        FormFragment fragment = new FormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_form;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id arrives as a string in the notification bundle, hence HelpUtils.toLong.
        mFormId = getArguments() != null ? HelpUtils.toLong(getArguments().getString(BUNDLE_KEY_FORM_ID)) : 0;
        mSendButton.setOnClickListener(v -> send());
        // A non-positive id leaves the screen without steps, keeping only the title the activity
        // set.
        if (mFormId > 0) {
            mNetworkPendingGetRequest = getWebServicesModule().provideRestApiForm().getForm(new RestApiForm.OnGetFormListener() {
                @Override
                public void onResult(Form form) {
                    if (isAdded()) {
                        showForm(form);
                    }
                }

                @Override
                public void onFailure(GenericException e) {
                    LogUtils.LOGE(TAG, "Failed to getForm() #" + mFormId, e);
                    if (isAdded()) {
                        showTipMessage(e, getString(R.string.loading_data_failed_title));
                    }
                }
            }, mFormId);
        }
    }

    /**
     * Appends to the lists and to the layout without clearing them first.
     */
    private void showForm(Form form) {
        setTitle(form.name);
        if (form.steps == null) {
            return;
        }
        for (FormStep step : form.steps) {
            if (step.type == null) {
                continue;
            }
            AppCompatTextView title = new AppCompatTextView(getContext());
            // A description, when present, goes on a second line under the title, e.g. "Sleep\nHow
            // many hours?".
            title.setText(TextUtils.isEmpty(step.description) ? step.title : step.title + "\n" + step.description);
            // The keyline_1 top padding separates each step title from the previous input.
            title.setPadding(0, getResources().getDimensionPixelSize(R.dimen.keyline_1), 0, 0);
            mStepsLayout.addView(title);
            View input = createInput(step);
            // Only steps that produce an input are recorded, which keeps mSteps and mInputs
            // aligned index by index.
            if (input != null) {
                mStepsLayout.addView(input);
                mSteps.add(step);
                mInputs.add(input);
            }
        }
        mSendButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the view whose state answers() reads later, so the view kinds made here must match
     * the checks there.
     */
    private View createInput(FormStep step) {
        switch (step.type) {
            // Single choice: one RadioButton per choice inside a RadioGroup, so at most one can be
            // checked.
            case SINGLE:
                RadioGroup group = new RadioGroup(getContext());
                for (String choice : choices(step)) {
                    RadioButton button = new RadioButton(getContext());
                    button.setText(choice);
                    group.addView(button);
                }
                return group;
            case MULTI:
                LinearLayout boxes = new LinearLayout(getContext());
                boxes.setOrientation(LinearLayout.VERTICAL);
                for (String choice : choices(step)) {
                    CheckBox box = new CheckBox(getContext());
                    box.setText(choice);
                    boxes.addView(box);
                }
                return boxes;
            case SEEK:
                SeekBar seekBar = new SeekBar(getContext());
                // The bar runs from 0 to max-min, and answers() adds min back; e.g. min 1 and max
                // 10 give progress 0..9, read as 1..10. A max below min is clamped to a bar of
                // length 0.
                seekBar.setMax(Math.max(0, step.max - step.min));
                return seekBar;
            case WELCOME:
            case ENDING:
                // Welcome and ending steps get no input, so showForm does not record them.
                return null;
            // Any other type gets a text field whose keyboard depends on the type: integer,
            // decimal, date, multi-line, or plain text for the rest.
            default:
                EditText editText = new EditText(getContext());
                editText.setInputType(step.type == FormStepType.INTEGER ? InputType.TYPE_CLASS_NUMBER
                        : step.type == FormStepType.FLOAT ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        : step.type == FormStepType.DATE ? InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE
                        : step.type == FormStepType.LONG_TEXT ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        : InputType.TYPE_CLASS_TEXT);
                if (step.type == FormStepType.DATE) {
                    editText.setHint(R.string.form_date_hint);
                }
                return editText;
        }
    }

    /**
     * A null choice list gives an empty one, so the step shows an input with no options.
     */
    private static List<String> choices(FormStep step) {
        return step.choices != null ? step.choices : new ArrayList<>();
    }

    /**
     * The answer of each step by its id (several choices joined by commas); unanswered steps are left out.
     */
    private Map<String, String> answers() {
        // LinkedHashMap keeps the answers in step order.
        Map<String, String> answers = new LinkedHashMap<>();
        for (int i = 0; i < mSteps.size(); i++) {
            FormStep step = mSteps.get(i);
            View input = mInputs.get(i);
            String answer = null;
            // Each step is recognised by its view kind, except MULTI, which is recognised by step
            // type because its input is a plain LinearLayout.
            if (input instanceof RadioGroup) {
                // With nothing checked the id is -1, findViewById finds nothing, and the step is
                // left unanswered.
                View checked = input.findViewById(((RadioGroup) input).getCheckedRadioButtonId());
                answer = checked != null ? ((RadioButton) checked).getText().toString() : null;
            } else if (step.type == FormStepType.MULTI) {
                List<String> chosen = new ArrayList<>();
                for (int j = 0; j < ((LinearLayout) input).getChildCount(); j++) {
                    CheckBox box = (CheckBox) ((LinearLayout) input).getChildAt(j);
                    if (box.isChecked()) {
                        chosen.add(box.getText().toString());
                    }
                }
                // With no box checked the join gives an empty string, so the step is dropped;
                // checking A and C gives "A,C".
                answer = TextUtils.join(",", chosen);
            } else if (input instanceof SeekBar) {
                // A seek bar always gives a value, so seek steps are always answered; e.g. min 5
                // and progress 0 give "5".
                answer = String.valueOf(step.min + ((SeekBar) input).getProgress());
            } else if (input instanceof EditText) {
                // The text is trimmed, so a whitespace-only entry counts as unanswered.
                answer = ((EditText) input).getText().toString().trim();
            }
            if (!TextUtils.isEmpty(answer)) {
                answers.put(String.valueOf(step.id), answer);
            }
        }
        return answers;
    }

    /**
     * mMultiClicksFilter ignores repeated taps, and the button is then disabled until a callback
     * answers.
     */
    private void send() {
        if (!mMultiClicksFilter.isClickEnable()) {
            return;
        }
        mSendButton.setEnabled(false);
        // answers() is evaluated once, when the call is made, so later edits are not sent.
        getWebServicesModule().provideRestApiForm().sendForm(new RestApiForm.OnSendFormListener() {
            @Override
            public void onResult(ResponseStringMessage message, ResultCode resultCode) {
                // Only a SUCCESS result code counts as sent; any other code re-enables the button
                // and shows the server message or a failure text.
                boolean sent = resultCode == ResultCode.SUCCESS;
                if (sent) {
                    // The event is posted even if the fragment is detached, so the lists refresh
                    // after the screen is gone.
                    EventBus.getDefault().post(new FormJob.UpdateFormEvent(true, mFormId));
                }
                if (isAdded()) {
                    mSendButton.setEnabled(true);
                    // A non-empty server message takes priority over the local text, in both the
                    // success and the failure case.
                    showTipMessage(message != null && !TextUtils.isEmpty(message.message) ? message.message
                            : getString(sent ? R.string.form_sent : R.string.form_send_failed));
                    if (sent) {
                        exit();
                    }
                }
            }

            @Override
            public void onFailure(GenericException e) {
                // A request failure always logs; the button is re-enabled and the tip shown only
                // while the fragment is attached.
                LogUtils.LOGE(TAG, "Failed to sendForm() #" + mFormId, e);
                if (isAdded()) {
                    mSendButton.setEnabled(true);
                    showTipMessage(e, getString(R.string.form_send_failed));
                }
            }
        }, mFormId, answers());
    }
}
