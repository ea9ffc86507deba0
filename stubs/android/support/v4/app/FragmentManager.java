// Stand-in for the Android support library's FragmentManager (obfuscated name n): the same manager under its readable name, handing on to android.app.FragmentManager through n.
package android.support.v4.app;

import java.util.List;

public class FragmentManager extends n {

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) fragmentManager.findFragmentById(id);
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) fragmentManager.findFragmentByTag(tag);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Fragment> d() {
        return (List) super.d();
    }

    public List<Fragment> getFragments() {
        return d();
    }
}
