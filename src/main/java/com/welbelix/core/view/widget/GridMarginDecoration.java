package com.welbelix.core.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same spacing between the items of a grid with spanCount columns, and around the
 * grid too when includeEdge is true.
 */
public class GridMarginDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridMarginDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        // spanCount must be above zero, or the modulo and divisions throw.
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // Each column gives up the same share of the spacing, split between its two sides.
        if (includeEdge) {
            // For example, spanCount 3 and spacing 30 give left/right offsets of 30/10, 20/20 and
            // 10/30, so every gap and both edges are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top offset; every row gets a bottom one, so rows are
            // separated by spacing.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With the same numbers the offsets are 0/20, 10/10 and 20/0, so gaps stay 30 and the
            // outer edges get 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
