// Stand-in for the Android support library's FragmentManager under its obfuscated name n: hands on to android.app.FragmentManager.
package android.support.v4.app;

import java.util.List;

/**
 * Wraps the platform manager of an activity, or the child manager of a fragment.
 */
public class n {
    final android.app.FragmentManager fragmentManager;

    /**
     * Listener told when the back stack changes.
     */
    public interface b extends android.app.FragmentManager.OnBackStackChangedListener {
    }

    public n(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentTransaction a() {
        return new FragmentTransaction(fragmentManager.beginTransaction());
    }

    public i a(int id) {
        return (i) fragmentManager.findFragmentById(id);
    }

    public void a(b listener) {
        fragmentManager.addOnBackStackChangedListener(listener);
    }

    public int c() {
        return fragmentManager.getBackStackEntryCount();
    }

    /**
     * The fragments the manager holds; each is an i, as every fragment of the app is one.
     */
    @SuppressWarnings("unchecked")
    public List<? extends i> d() {
        return (List) fragmentManager.getFragments();
    }
}
