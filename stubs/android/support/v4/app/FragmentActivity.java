// Stand-in for the Android support library's FragmentActivity: hands on to android.app.Activity and its platform FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager f() {
        return getSupportFragmentManager();
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
