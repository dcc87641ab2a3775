/*
 * Rebuilds a ChipGroup from a list each time setTags is called, using chips that neither react to
 * taps nor hold a checked state.
 */
package com.nornetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.nornetia.ui.widget.chip.Tag;

import java.util.List;

/**
 * Read-only row of tag chips.
 */
public class CustomTagGroup extends ChipGroup {

    public CustomTagGroup(Context context) {
        super(context);
    }

    public CustomTagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the chips with one chip per tag. A chip.Tag shows its name, any other object its
     * text form.
     */
    public void setTags(List<?> tags) {
        // Old chips are always dropped first, so a null list leaves the group empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (Object tag : tags) {
            Chip chip = new Chip(getContext());
            // A null element shows the text "null" through String.valueOf, and each duplicate gets
            // its own chip.
            chip.setText(tag instanceof Tag ? ((Tag) tag).getName() : String.valueOf(tag));
            chip.setClickable(false);
            chip.setCheckable(false);
            addView(chip);
        }
    }
}
