// Stand-in for the Android support library's NavigationView: a platform FrameLayout listing a menu resource (inflated by the platform MenuInflater) as clickable rows that report the chosen MenuItem.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final LinearLayout rows;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            TypedArray background = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            setBackgroundColor(background.getColor(0, 0xFFFFFFFF));
            background.recycle();
        }
        // Touches on the drawer stay in the drawer.
        setClickable(true);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(rows);
        addView(scrollView);
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public void inflateMenu(int menuRes) {
        PopupMenu popupMenu = new PopupMenu(getContext(), this);
        popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
        addRows(popupMenu.getMenu());
    }

    private void addRows(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, 0, padding, 0);
            row.setCompoundDrawablePadding(padding);
            row.setMinHeight(3 * padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onNavigationItemSelected(item);
                    }
                }
            });
            rows.addView(row);
            if (item.hasSubMenu()) {
                addRows(item.getSubMenu());
            }
        }
    }
}
