// Stand-in for the Android support library's Fragment: hands on to android.app.DialogFragment (a plain fragment unless shown as a dialog).
package android.support.v4.app;

/**
 * The platform's own members serve under their names. Two of them are final there and return the
 * platform's types, so a caller casts getActivity() to FragmentActivity and wraps
 * getChildFragmentManager() in a FragmentManager where it needs the support library's.
 */
public class Fragment extends android.app.DialogFragment {

    /**
     * The platform's onResume hands on to v(), the obfuscated twin, whose default calls the
     * platform. The record fragments override v(), so that their resume work runs inside
     * ViewModelFragment's onResume, before the load and refresh that it does after calling super.
     */
    @Override
    public void onResume() {
        v();
    }

    public void v() {
        super.onResume();
    }
}
