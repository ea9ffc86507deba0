// Stand-in for the Android support library's StaggeredGridLayoutManager: stacks a RecyclerView's children in spanCount vertical columns, each child going to the shortest column.
package android.support.v7.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    /** Columns stacked top to bottom (the only orientation callers use). */
    public static final int VERTICAL = 1;

    private final int spanCount;

    /**
     * The orientation is ignored, so children always stack in vertical columns, whereas the
     * library lays items out in rows for HORIZONTAL.
     */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
    }

    @Override
    int layoutChildren(RecyclerView parent, int width, boolean place) {
        int columnWidth = (width - parent.getPaddingLeft() - parent.getPaddingRight()) / spanCount;
        int[] columnHeights = new int[spanCount];
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect offsets = parent.itemOffsets(child);
            if (!place) {
                int childWidth = Math.max(0, columnWidth - offsets.left - offsets.right);
                child.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY),
                        ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                0, child.getLayoutParams().height));
            }
            int column = 0;
            for (int c = 1; c < spanCount; c++) {
                if (columnHeights[c] < columnHeights[column]) {
                    column = c;
                }
            }
            if (place) {
                int left = parent.getPaddingLeft() + column * columnWidth + offsets.left;
                int top = parent.getPaddingTop() + columnHeights[column] + offsets.top;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            columnHeights[column] += offsets.top + child.getMeasuredHeight() + offsets.bottom;
        }
        int height = 0;
        for (int columnHeight : columnHeights) {
            height = Math.max(height, columnHeight);
        }
        return height;
    }
}
