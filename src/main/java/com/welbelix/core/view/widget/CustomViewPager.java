package com.welbelix.core.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * View pager that tells its listener when the user swipes past the first or the last page, so the
 * host can load the previous or the next item.
 */
public class CustomViewPager extends ViewPager {
    /**
     * Movement shorter than this counts as a tap, not a swipe.
     */
    private final int touchSlop;
    private OnSwipeOutListener swipeOutListener;
    private float downX;
    private float downY;

    /**
     * Told of a swipe past the first page or the last page; each answers whether an item was
     * loaded. The view models name their order the other way round (loadPrevious goes to the
     * title after, as the toolbar's next button uses it), so the first page asks loadNextItem.
     */
    public interface OnSwipeOutListener {
        boolean loadPreviousItem();

        boolean loadNextItem();
    }

    public interface NavigationListener extends OnSwipeOutListener {
    }

    public interface PageListener extends OnSwipeOutListener {
    }

    public interface SwipeListener extends OnSwipeOutListener {
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        swipeOutListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down position is taken here because intercept sees every down, even one a page's
        // child consumes before onTouchEvent would.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The loaders' return values are ignored, and the pager handles the event as usual
        // afterwards.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && swipeOutListener != null && getAdapter() != null) {
            // Read the page before the pager moves to the one the swipe leads to
            float distanceX = event.getX() - downX;
            // The swipe must be longer than the slop and more horizontal than vertical, so taps
            // and vertical scrolls never load an item.
            if (Math.abs(distanceX) > touchSlop && Math.abs(distanceX) > Math.abs(event.getY() - downY)) {
                // A positive distance is a finger moving right, which goes back past the first
                // page; per the listener's naming this calls loadNextItem.
                if (distanceX > 0 && getCurrentItem() == 0) {
                    swipeOutListener.loadNextItem();
                } else if (distanceX < 0 && getCurrentItem() == getAdapter().getCount() - 1) {
                    swipeOutListener.loadPreviousItem();
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
