/*
 * Shows a recipe as a summary form whose title and single text line are read from the recipe
 * preview. createBundle stores that preview as JSON under BUNDLE_KEY_PREVIEW, together with
 * whether the recipe was opened from the diary and a meal type.
 */
package com.nornetia.ui.recipe;

import android.os.Bundle;

import com.nornetia.R;
import com.nornetia.model.recipe.RecipePreview;
import com.nornetia.ui.author.SummaryFormFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A recipe, opened on the recipe preview it was given.
 */
public class RecipeForm extends SummaryFormFragment {

    public static final String NAME = "RecipeForm";

    /**
     * Keys written by createBundle beside the preview.
     */
    private static final String BUNDLE_KEY_FROM_DIARY = "from_diary";
    private static final String BUNDLE_KEY_MEAL_TYPE = "meal_type";

    public static Bundle createBundle(RecipePreview recipe, boolean isFromDiary, int mealType) {
        Bundle bundle = new Bundle();
        // Stored as JSON so that getPreviewValue can find fields by key.
        bundle.putString(BUNDLE_KEY_PREVIEW, toJson(recipe));
        bundle.putBoolean(BUNDLE_KEY_FROM_DIARY, isFromDiary);
        // The meal type is stored as given, with no range check.
        bundle.putInt(BUNDLE_KEY_MEAL_TYPE, mealType);
        return bundle;
    }

    public static RecipeForm newInstance(Bundle args) {
        RecipeForm fragment = new RecipeForm();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getSummaryTitle() {
        String name = getPreviewValue("name", "title");
        // Falls back to the generic recipe string when neither "name" nor "title" yields a value.
        return name != null ? name : getString(R.string.recipe);
    }

    @Override
    protected List<String> getSummaryLines() {
        List<String> lines = new ArrayList<>();
        // Exactly one line, from "description", "caption" or "subtitle".
        lines.add(getPreviewValue("description", "caption", "subtitle"));
        return lines;
    }
}
