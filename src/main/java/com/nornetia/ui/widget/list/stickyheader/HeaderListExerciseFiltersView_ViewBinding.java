package com.nornetia.ui.widget.list.stickyheader;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornetia.R;

/**
 * Binds the three filter buttons by id, and clears them on unbind.
 */
public class HeaderListExerciseFiltersView_ViewBinding implements Unbinder {

    private HeaderListExerciseFiltersView target;

    @UiThread
    public HeaderListExerciseFiltersView_ViewBinding(HeaderListExerciseFiltersView target) {
        // The view is both the field holder and the source searched for ids.
        this(target, target);
    }

    @UiThread
    public HeaderListExerciseFiltersView_ViewBinding(HeaderListExerciseFiltersView target, View source) {
        this.target = target;

        target.mFiltersButton = Utils.findRequiredViewAsType(source, R.id.filters_button, "field 'mFiltersButton'", HeaderListStdButtonView.class);
        target.mEquipmentsButton = Utils.findRequiredViewAsType(source, R.id.equipments_button, "field 'mEquipmentsButton'", HeaderListStdButtonView.class);
        target.mMusclesButton = Utils.findRequiredViewAsType(source, R.id.muscles_button, "field 'mMusclesButton'", HeaderListStdButtonView.class);
    }

    @Override
    public void unbind() {
        HeaderListExerciseFiltersView target = this.target;
        // Unbinding is allowed once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFiltersButton = null;
        target.mEquipmentsButton = null;
        target.mMusclesButton = null;
    }
}
