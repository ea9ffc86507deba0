package com.welbelix.core.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view that measures to the full height of its rows, so that all of them show when it sits
 * inside a scrolling card.
 */
public class AutoExpandListView extends ListView {

    /**
     * Only the attribute constructor exists, so this view is made from layouts only.
     */
    public AutoExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a measure spec holds, so the list asks for the height of every row.
        int expandedHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandedHeightSpec);
    }
}
