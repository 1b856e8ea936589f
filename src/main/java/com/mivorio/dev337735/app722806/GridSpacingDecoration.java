/*
 * Gives every RecyclerView item the same inset on all four sides, so neighbouring cells end up two
 * insets apart.
 */
package com.mivorio.dev337735.app722806;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves a small gap around each cell of the thumbnail grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context) {
        // One dp converted to whole pixels once and truncated; e.g. density 2.75 gives 2px, and
        // density 0.75 gives 0, which leaves no gap.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
