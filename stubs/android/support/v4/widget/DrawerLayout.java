// Stand-in for the Android support library's DrawerLayout: a platform FrameLayout whose child with a start/end layout_gravity is a drawer, hidden while closed and shown over the content while open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    /** Told when a drawer opens or closes. */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A drawer starts closed.
        if (isDrawer(child)) {
            child.setVisibility(GONE);
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    /**
     * Unlike the library, which throws IllegalArgumentException when no drawer has the gravity and
     * slides the drawer in before telling listeners, this stub ignores a missing drawer, shows it
     * at once and tells listeners immediately.
     */
    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            for (DrawerListener listener : listeners) {
                listener.onDrawerOpened(drawer);
            }
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(GONE);
            for (DrawerListener listener : listeners) {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    private View findDrawer(int gravity) {
        int side = horizontalSide(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && horizontalSide(((LayoutParams) child.getLayoutParams()).gravity) == side) {
                return child;
            }
        }
        return null;
    }

    private boolean isDrawer(View child) {
        int side = horizontalSide(((LayoutParams) child.getLayoutParams()).gravity);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    private int horizontalSide(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}
