// Stand-in for the Android support library's DialogFragment: hands on to android.app.DialogFragment.
package android.support.v4.app;

/**
 * A fragment added without a container shows itself as a dialog; the platform decides this when
 * the fragment is created.
 */
public class DialogFragment extends Fragment {

    public void show(FragmentManager manager, String tag) {
        super.show(manager.fragmentManager, tag);
    }
}
