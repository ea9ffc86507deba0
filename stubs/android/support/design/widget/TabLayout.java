// Stand-in for the Android support library's TabLayout: a small android.widget.LinearLayout of tab labels bound to a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One label per page, titled by the pager's adapter; a click selects the page, and the selected
 * page's label is shown bold and opaque.
 */
public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private ViewPager viewPager;

    /**
     * A tab; select() selects it.
     */
    public class Tab {
        private final int position;
        private final TextView view;

        Tab(int position, TextView view) {
            this.position = position;
            this.view = view;
        }

        public void select() {
            viewPager.setCurrentItem(position);
        }
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        tabs.clear();
        removeAllViews();
        setOrientation(HORIZONTAL);
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int position = 0; position < count; position++) {
            TextView label = new TextView(getContext());
            label.setText(adapter.getPageTitle(position));
            label.setGravity(Gravity.CENTER);
            label.setMaxLines(2);
            label.setEllipsize(TextUtils.TruncateAt.END);
            float density = getResources().getDisplayMetrics().density;
            label.setPadding((int) (4 * density), (int) (12 * density), (int) (4 * density), (int) (12 * density));
            final Tab tab = new Tab(position, label);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    tab.select();
                }
            });
            tabs.add(tab);
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
        showSelected(pager.getCurrentItem());
    }

    /**
     * The tab at the index, or null when there is none.
     */
    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    private void showSelected(int position) {
        for (Tab tab : tabs) {
            boolean selected = tab.position == position;
            tab.view.setSelected(selected);
            tab.view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.view.setAlpha(selected ? 1f : 0.6f);
        }
    }
}
