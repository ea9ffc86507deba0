// Stand-in for Google Play services' PlatformVersion (obfuscated o): reads the platform's API level from Build.VERSION.
package com.google.android.gms.common.util;

import android.os.Build;

public final class o {
    /**
     * True when the platform is at least API 12.
     */
    public static boolean b() {
        return Build.VERSION.SDK_INT >= 12;
    }
}
