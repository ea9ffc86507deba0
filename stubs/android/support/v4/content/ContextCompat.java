// Stand-in for the Android support library's ContextCompat (obfuscated name a.b): the same helper under its readable name, handing on to android.content.Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat extends android.support.v4.a.b {

    public static int checkSelfPermission(Context context, String permission) {
        return b(context, permission);
    }
}
