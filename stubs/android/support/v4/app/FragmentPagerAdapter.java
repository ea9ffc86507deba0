// Stand-in for the Android support library's FragmentPagerAdapter (obfuscated name q): the same adapter under its readable name, handing on to android.app.FragmentManager through q.
package android.support.v4.app;

public abstract class FragmentPagerAdapter extends q {

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
