/*
 * Adds mSpace pixels below every row except the last, so the gaps fall only between rows. The last
 * row is found by comparing its adapter position with the state's item count.
 */
package com.nornetia.ui.widget.list.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical gap between the rows of a vertical list (none after the last one).
 */
public class VSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public VSpacesItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 3 rows and 8 px, rows 0 and 1 get 8 px and row 2 gets 0; a view with NO_POSITION,
        // such as one being removed, also gets 0.
        outRect.bottom = position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1 ? mSpace : 0;
    }
}
