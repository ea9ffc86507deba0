// Stand-in for the Android support library's FragmentPagerAdapter: each page is a fragment added to android.app.FragmentManager inside the pager.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages are tagged "android:switcher:" + pager id + ":" + position, and a fragment already held
 * under that tag is reused.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = fragmentManager.fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            // Committed per page here; the library commits all adds together in finishUpdate.
            fragmentManager.fragmentManager.beginTransaction()
                    .add(container.getId(), fragment, tag)
                    .commitNowAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }
}
