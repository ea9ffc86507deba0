// Stand-in for the Android support library's FragmentManager: hands on to android.app.FragmentManager.
package android.support.v4.app;

import java.util.List;

/**
 * Wraps the platform manager of an activity, or the child manager of a fragment.
 */
public class FragmentManager {
    final android.app.FragmentManager fragmentManager;

    /**
     * Listener told when the back stack changes.
     */
    public interface OnBackStackChangedListener extends android.app.FragmentManager.OnBackStackChangedListener {
    }

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fragmentManager.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) fragmentManager.findFragmentById(id);
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) fragmentManager.findFragmentByTag(tag);
    }

    public void addOnBackStackChangedListener(OnBackStackChangedListener listener) {
        fragmentManager.addOnBackStackChangedListener(listener);
    }

    public int getBackStackEntryCount() {
        return fragmentManager.getBackStackEntryCount();
    }

    /**
     * The fragments the manager holds; each is a Fragment, as every fragment of the app is one.
     */
    @SuppressWarnings("unchecked")
    public List<Fragment> getFragments() {
        return (List) fragmentManager.getFragments();
    }
}
