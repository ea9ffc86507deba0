// Stand-in for the Android support library's FragmentPagerAdapter under its obfuscated name q: each page is a fragment added to android.app.FragmentManager inside the pager.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages are tagged "android:switcher:" + pager id + ":" + position, and a fragment already held
 * under that tag is reused. An override under the readable or the obfuscated name serves.
 */
public abstract class q extends PagerAdapter {
    private final FragmentManager fragmentManager;

    public q(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public i a(int position) {
        return getItem(position);
    }

    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return b();
    }

    public int b() {
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return c(position);
    }

    public CharSequence c(int position) {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = fragmentManager.fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = a(position);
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
