/*
 * Shows a nutrition plan as a summary form whose title and single text line are read from the plan
 * preview. The preview is stored in the arguments as JSON under BUNDLE_KEY_PREVIEW by
 * createBundle, and read back by key through getPreviewValue.
 */
package com.nornetia.ui.nutritionplan;

import android.os.Bundle;

import com.nornetia.R;
import com.nornetia.model.nutritionplan.NutritionPlanPreview;
import com.nornetia.ui.author.SummaryFormFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A nutrition plan, opened on the plan preview it was given.
 */
public class NutritionPlanForm extends SummaryFormFragment {

    public static final String NAME = "NutritionPlanForm";

    public static Bundle createBundle(NutritionPlanPreview preview) {
        Bundle bundle = new Bundle();
        // Serialized with toJson, so getPreviewValue can look up the preview's fields by JSON key
        // names.
        bundle.putString(BUNDLE_KEY_PREVIEW, toJson(preview));
        return bundle;
    }

    public static NutritionPlanForm newInstance(Bundle args) {
        NutritionPlanForm fragment = new NutritionPlanForm();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getSummaryTitle() {
        String name = getPreviewValue("name", "title");
        // The preview's "name" or "title" is used when it yields one; when the lookup gives null,
        // the generic nutrition-plan string is shown instead.
        return name != null ? name : getString(R.string.nutrition_plan);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        // The summary always has exactly one line: whatever the preview gives for "description",
        // "caption" or "subtitle".
        lines.add(getPreviewValue("description", "caption", "subtitle"));
        return lines;
    }
}
