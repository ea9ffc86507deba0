// Stand-in for the Android support library's ContextCompat under its obfuscated name b: hands on to android.content.Context.
package android.support.v4.a;

import android.content.Context;

public class b {

    /**
     * Whether the permission is granted, as PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
