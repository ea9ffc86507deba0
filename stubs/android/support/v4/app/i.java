// Stand-in for the Android support library's Fragment under its obfuscated name i: hands on to android.app.DialogFragment (a plain fragment unless shown as a dialog).
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class i extends android.app.DialogFragment {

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

    public Context k() {
        return getContext();
    }

    public FragmentActivity l() {
        return (FragmentActivity) getActivity();
    }

    public android.content.res.Resources m() {
        return getResources();
    }

    public Bundle i() {
        return getArguments();
    }

    public final void g(Bundle args) {
        setArguments(args);
    }

    /**
     * The manager of the fragments placed inside this fragment.
     */
    public FragmentManager o() {
        return new FragmentManager(getChildFragmentManager());
    }

    public boolean s() {
        return isAdded();
    }

    public View u() {
        return getView();
    }

    public final void a(Intent intent) {
        startActivity(intent);
    }

    public final void a(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    public boolean b_(String permission) {
        return shouldShowRequestPermissionRationale(permission);
    }
}
