// Stand-in for the Android support library's Fragment under its obfuscated name i: hands on to android.app.DialogFragment (a plain fragment unless shown as a dialog).
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The platform calls the readable lifecycle methods; each hands on to its obfuscated twin, whose
 * default calls the platform, so an override under either name takes part in the chain.
 */
public class i extends android.app.DialogFragment {

    @Override
    public void onAttach(Context context) {
        a(context);
    }

    public void a(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        a(view, savedInstanceState);
    }

    public void a(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    public void d(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        g();
    }

    public void g() {
        super.onStart();
    }

    @Override
    public void onResume() {
        v();
    }

    public void v() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        e(outState);
    }

    public void e(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    public void a(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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

    public void g(Bundle args) {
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

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    public boolean b_(String permission) {
        return shouldShowRequestPermissionRationale(permission);
    }
}
