// Stand-in for the Android support library's ContextCompat: hands on to android.content.Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /**
     * Whether the permission is granted, as PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        // Requires API 23, unlike the library.
        return context.checkSelfPermission(permission);
    }
}
