// Stand-in for the Android support library's DialogFragment under its obfuscated name h: hands on to android.app.DialogFragment.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

/**
 * A fragment added without a container shows itself as a dialog; the platform decides this when
 * the fragment is created.
 */
public class h extends Fragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return c(savedInstanceState);
    }

    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStop() {
        e();
    }

    public void e() {
        super.onStop();
    }

    public boolean c() {
        return getShowsDialog();
    }

    public void show(FragmentManager manager, String tag) {
        a(manager, tag);
    }

    public void a(FragmentManager manager, String tag) {
        super.show(manager.fragmentManager, tag);
    }
}
