// Stand-in for the Android support library's ActionBar under its obfuscated name a: hands on to android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void a(CharSequence subtitle) {
        actionBar.setSubtitle(subtitle);
    }
}
