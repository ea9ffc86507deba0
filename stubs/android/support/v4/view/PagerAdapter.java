// Stand-in for the Android support library's PagerAdapter: the pages a ViewPager shows (the platform has no pager).
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Creates the page at the position inside the container and returns the object standing for it.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract boolean isViewFromObject(View view, Object object);
}
