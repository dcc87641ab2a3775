/*
 * Works in one of two modes, chosen once in onViewCreated. With a positive id, taken from the
 * exercise_id long or the content_id string, it fetches that exercise and fills the tags, the
 * description and one view per step; otherwise it builds the filterable list. In list mode,
 * setupList, loadList, pickFilter and selected share three structures: mFilterValues and
 * mFilterLabels are parallel lists per filter slot, and mSelected holds indexes into them. Every
 * search edit or filter choice calls loadList, which cancels the pending request before sending a
 * new one, and showList then rebuilds the rows from scratch.
 */
package com.nornetia.ui.exercise;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.nornetia.R;
import com.nornetia.model.DataList;
import com.nornetia.model.exercise.Equipment;
import com.nornetia.model.exercise.Exercise;
import com.nornetia.model.exercise.ExerciseAutoComplete;
import com.nornetia.model.exercise.ExerciseTag;
import com.nornetia.model.exercise.ExerciseTagType;
import com.nornetia.model.exercise.ExercisesAutoCompleteList;
import com.nornetia.model.exercise.ExercisesList;
import com.nornetia.model.exercise.Muscle;
import com.nornetia.network.Pagination;
import com.nornetia.network.RestApiBrowse;
import com.nornetia.network.UrlParameter;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.dialog.MultiSelectionListDialogFragment;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.widget.CustomTagGroup;
import com.nornetia.ui.widget.list.stickyheader.HeaderListExerciseFiltersView;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An exercise (opened on its id, or on the content_id of a new-content notification): its tags,
 * description and steps. Opened without an id, it is the exercises list: filtered by type,
 * equipments and muscles, or searched by name through the exercise mentions; a tap opens one.
 */
public class ExerciseForm extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(ExerciseForm.class);
    public static final String NAME = "ExerciseForm";

    private static final String BUNDLE_KEY_EXERCISE_ID = "exercise_id";
    private static final String BUNDLE_KEY_CONTENT_ID = "content_id";

    /**
     * Filter slot i is the same index in FILTER_KEYS, FILTER_TITLES, mFilterValues, mFilterLabels
     * and mSelected: 0 is type, 1 is equipments and 2 is muscles. pickFilter and addFilterValue
     * use these raw indexes.
     */
    private static final String[] FILTER_KEYS = {RestApiBrowse.FILTER_BY_EXERCISE_TYPE,
            RestApiBrowse.FILTER_BY_EQUIPMENT, RestApiBrowse.FILTER_BY_MUSCLE};
    private static final int[] FILTER_TITLES = {R.string.exercise_types, R.string.equipments, R.string.muscles};

    @BindView(R.id.search_edit_text)
    EditText mSearchEditText;
    @BindView(R.id.sticky_header_exercise_filters)
    HeaderListExerciseFiltersView mFiltersView;
    @BindView(R.id.tags_view)
    CustomTagGroup mTagsView;
    @BindView(R.id.exercise_description)
    AppCompatTextView mDescriptionTextView;
    @BindView(R.id.steps_layout)
    LinearLayout mStepsLayout;
    @BindView(R.id.list_layout)
    LinearLayout mListLayout;

    /**
     * Per filter (type, equipments, muscles): the values offered, their labels and the chosen ones.
     */
    private final List<List<String>> mFilterValues = new ArrayList<>();
    private final List<List<String>> mFilterLabels = new ArrayList<>();
    /**
     * Starts as three empty arrays, so loadList sends no filter parameter until a choice is made;
     * pickFilter replaces each entry whole and never edits it in place.
     */
    private final int[][] mSelected = new int[FILTER_KEYS.length][0];

    /**
     * Only the exercise_id long is put in the bundle; a tapped list row uses it to open that
     * exercise through GenericActivity.
     */
    public static Bundle createBundle(long exerciseId) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_EXERCISE_ID, exerciseId);
        return bundle;
    }

    public static ExerciseForm newInstance(Bundle args) {
        ExerciseForm fragment = new ExerciseForm();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_exercise;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing arguments bundle is replaced by an empty one, so the lookups below need no
        // null check.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // When exercise_id is present it wins over content_id; content_id arrives as a string and
        // is converted with HelpUtils.toLong.
        long exerciseId = args.containsKey(BUNDLE_KEY_EXERCISE_ID) ? args.getLong(BUNDLE_KEY_EXERCISE_ID)
                : HelpUtils.toLong(args.getString(BUNDLE_KEY_CONTENT_ID));
        // Zero or negative ids, for example an exercise_id of 0, fall through to list mode.
        if (exerciseId > 0) {
            loadExercise(exerciseId);
        } else {
            setupList();
        }
    }

    /**
     * Stores the call in mNetworkPendingGetRequest, the same slot loadList uses. Both callbacks
     * check isAdded, so no view is touched after the fragment is detached.
     */
    private void loadExercise(long exerciseId) {
        mNetworkPendingGetRequest = getWebServicesModule().provideRestApiBrowse().getExercise(new RestApiBrowse.OnGetExerciseListener() {
            @Override
            public void onResult(Exercise exercise) {
                if (isAdded()) {
                    showExercise(exercise);
                }
            }

            @Override
            public void onFailure(GenericException e) {
                // The failure is logged even when the fragment is detached; only the tip message
                // needs it attached.
                LogUtils.LOGE(TAG, "Failed to getExercise() #" + exerciseId, e);
                if (isAdded()) {
                    showTipMessage(e, getString(R.string.loading_data_failed_title));
                }
            }
        }, exerciseId, true, false);
    }

    /**
     * Appends the step views to mStepsLayout without clearing it first.
     */
    private void showExercise(Exercise exercise) {
        setTitle(exercise.getFullName(false));
        mTagsView.setTags(exercise.getTags());
        mDescriptionTextView.setText(exercise.description);
        // A null step list counts as zero steps and leaves the layout empty.
        int count = exercise.steps != null ? exercise.steps.size() : 0;
        for (int i = 0; i < count; i++) {
            ExercisePhotoView stepView = new ExercisePhotoView(getContext());
            stepView.setImageUrl(exercise.steps.get(i).images);
            // Each step gets its 1-based number and the total, e.g. 1 and 3 for the first of three
            // steps.
            stepView.setStepNum(i + 1, count);
            stepView.setDescription(exercise.steps.get(i).description);
            // Each step view fills the width and has a fixed height of 400 dp, converted to
            // pixels.
            mStepsLayout.addView(stepView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.getDpAsPixels(400)));
        }
    }

    /**
     * Must run before any loadList or pickFilter, because it creates the three empty value and
     * label lists that those methods index by filter slot.
     */
    private void setupList() {
        setTitle(getString(R.string.exercises));
        for (int i = 0; i < FILTER_KEYS.length; i++) {
            mFilterValues.add(new ArrayList<>());
            mFilterLabels.add(new ArrayList<>());
        }
        // Muscles are filled up front from the Muscle enum, with each value used as both key and
        // label; types and equipments are gathered later, from unfiltered results only.
        for (Muscle muscle : Muscle.values()) {
            addFilterValue(2, muscle.getValue(), muscle.getValue());
        }
        mFiltersView.setOnExerciseTypeClickListener(v -> pickFilter(0));
        mFiltersView.setOnEquipmentsClickListener(v -> pickFilter(1));
        mFiltersView.setOnMusclesClickListener(v -> pickFilter(2));
        // The filter header and the search box are made visible only in list mode.
        mFiltersView.setVisibility(View.VISIBLE);
        mSearchEditText.setVisibility(View.VISIBLE);
        // Every text change triggers a reload with no delay, so each keystroke cancels the
        // previous request inside loadList.
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loadList();
            }
        });
        // The first load has no text and no filter, so it also fills the type and equipment
        // choices.
        loadList();
    }

    /**
     * A search text asks the exercise mentions that match it; otherwise the exercises of the chosen filters.
     */
    private void loadList() {
        // Cancelling first leaves only the latest keyword or filter request pending in the shared
        // slot.
        cancelPendingGetRequest();
        String keyword = mSearchEditText.getText().toString().trim();
        RestApiBrowse api = getWebServicesModule().provideRestApiBrowse();
        // A non-empty trimmed keyword takes priority: the filters are ignored and the mentions
        // list is asked instead; for example, "  squat " searches "squat".
        if (!keyword.isEmpty()) {
            mNetworkPendingGetRequest = api.getExercisesAutoCompleteList(new RestApiBrowse.OnGetExercisessAutoCompleteListListener() {
                @Override
                public void onResult(Pagination pagination, ExercisesAutoCompleteList list) {
                    // Passes true for mentions, so the rows show the mention form of each name.
                    showList(list, true);
                }

                @Override
                public void onFailure(GenericException e) {
                    onListFailure(e);
                }
            }, null, keyword);
            return;
        }
        // Each slot with a choice becomes one parameter whose value is the chosen keys joined by
        // commas; e.g. equipments with ids 4 and 9 send "4,9". Empty slots send nothing.
        List<UrlParameter> filters = new ArrayList<>();
        for (int i = 0; i < FILTER_KEYS.length; i++) {
            if (mSelected[i].length > 0) {
                filters.add(new UrlParameter(FILTER_KEYS[i], TextUtils.join(",", selected(mFilterValues.get(i), i))));
            }
        }
        mNetworkPendingGetRequest = api.getExercisesList(new RestApiBrowse.OnGetExercisesListListener() {
            @Override
            public void onResult(Pagination pagination, ExercisesList list) {
                // filters is the list built for this request, so only an unfiltered answer feeds
                // the choices. Values are only added, never removed, and addFilterValue skips
                // duplicates, so repeated loads keep each value once.
                if (filters.isEmpty() && list != null && list.items != null) {
                    // the types and equipments offered are those of the whole list
                    for (Exercise exercise : list.items) {
                        if (exercise.tagsv2 != null) {
                            for (ExerciseTag tag : exercise.tagsv2) {
                                // Only tags of type EXERCISE become type choices, with the tag id
                                // as value and the tag name as label.
                                if (tag.type == ExerciseTagType.EXERCISE) {
                                    addFilterValue(0, tag.id, tag.name);
                                }
                            }
                        }
                        if (exercise.equipmentsv2 != null) {
                            for (Equipment equipment : exercise.equipmentsv2) {
                                // Equipment ids are numbers, turned into strings to match the
                                // string values of the other slots.
                                addFilterValue(1, String.valueOf(equipment.id), equipment.name);
                            }
                        }
                    }
                }
                // showList is given false for mentions and does its own isAdded check.
                showList(list, false);
            }

            @Override
            public void onFailure(GenericException e) {
                onListFailure(e);
            }
        }, null, filters, null);
    }

    /**
     * Shared by both kinds of list request: it always logs, and shows the tip only while the
     * fragment is attached.
     */
    private void onListFailure(GenericException e) {
        LogUtils.LOGE(TAG, "Failed to load the exercises", e);
        if (isAdded()) {
            showTipMessage(e, getString(R.string.loading_data_failed_title));
        }
    }

    /**
     * Accepts either list type, because the parameter is a DataList of any ExerciseAutoComplete
     * subtype; it clears mListLayout and adds one simple text row per item.
     */
    private void showList(DataList<? extends ExerciseAutoComplete> list, boolean mentions) {
        // A late answer that arrives after detach is dropped before any view is touched.
        if (!isAdded()) {
            return;
        }
        mListLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A null list, null items or no items all give a single "no result" row instead.
        if (list == null || list.items == null || list.items.isEmpty()) {
            TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, mListLayout, false);
            row.setText(R.string.exercises_no_result);
            mListLayout.addView(row);
            return;
        }
        for (ExerciseAutoComplete exercise : list.items) {
            TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, mListLayout, false);
            // a mention reads "#Squat"
            row.setText(exercise.getFullName(mentions));
            // A tap opens that item's id as an exercise screen through GenericActivity, with a
            // fade.
            row.setOnClickListener(v -> UIUtils.startActivityFade(this,
                    GenericActivity.newInstance(GenericActivity.GenericType.EXERCISE, createBundle(exercise.id))));
            mListLayout.addView(row);
        }
    }

    /**
     * Keeps values and labels aligned by index: a value is added together with its label only when
     * it is not null and is new. A duplicate value with a different label keeps the first label.
     */
    private void addFilterValue(int filter, String value, String label) {
        if (value != null && !mFilterValues.get(filter).contains(value)) {
            mFilterValues.get(filter).add(value);
            mFilterLabels.get(filter).add(label);
        }
    }

    /**
     * Maps the chosen indexes of one slot to entries of the given parallel list, in the order
     * mSelected holds them. It is called with the values to build the request and with the labels
     * for the header text. The indexes stay valid because values are only ever appended.
     */
    private List<String> selected(List<String> all, int filter) {
        List<String> out = new ArrayList<>();
        for (int index : mSelected[filter]) {
            out.add(all.get(index));
        }
        return out;
    }

    /**
     * The chosen values replace the filter's ones; the header shows their count and names.
     */
    private void pickFilter(int filter) {
        // The item ids are just positions 0..n-1, so the ids the dialog returns are indexes into
        // the value and label lists; e.g. three muscles give ids 0, 1 and 2.
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < mFilterValues.get(filter).size(); i++) {
            indexes.add(i);
        }
        new MultiSelectionListDialogFragment.Builder(getActivity())
                .setTitle(getString(FILTER_TITLES[filter]))
                .setItems(mFilterLabels.get(filter), indexes)
                .setCheckedItems(mSelected[filter])
                .setOnActionDialogSelectedListener(new MultiSelectionListDialogFragment.OnActionDialogSelectedListener() {
                    @Override
                    public void onChoicesSelected(int[] selectedChoiceIds) {
                        // The returned array replaces the old one whole; an empty array clears
                        // that filter.
                        mSelected[filter] = selectedChoiceIds;
                        // The header text lists the chosen labels, e.g. "Biceps, Triceps" for two
                        // choices.
                        String names = TextUtils.join(", ", selected(mFilterLabels.get(filter), filter));
                        if (filter == 0) {
                            mFiltersView.setExerciseTypeCount(selectedChoiceIds.length);
                            mFiltersView.setExerciseTypeSubTitle(names);
                        } else if (filter == 1) {
                            mFiltersView.setEquipmentsCount(selectedChoiceIds.length);
                            mFiltersView.setEquipmentsSubTitle(names);
                        } else {
                            mFiltersView.setMusclesCount(selectedChoiceIds.length);
                            mFiltersView.setMusclesSubTitle(names);
                        }
                        // Reloads only after the header shows the new choice.
                        loadList();
                    }

                    // Only the confirmed multi-choice result matters here; a single choice, cancel
                    // or clear leaves the filter unchanged.
                    @Override
                    public void onChoiceSelected(int selectedChoiceId) {
                    }

                    @Override
                    public void onCancelClick() {
                    }

                    @Override
                    public void onClearClick() {
                    }
                })
                .create();
    }
}
