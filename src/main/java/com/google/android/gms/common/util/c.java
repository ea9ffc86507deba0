/*
 * Reports whether the named package's flags include FLAG_STOPPED, answering false when o.b()
 * fails, for the Google Play services package while a() holds, and for an unknown package.
 */
package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.b.xi;

public class c {
    public static boolean a() {
        return false;
    }

    @TargetApi(12)
    public static boolean a(Context context, String str) {
        if (!o.b()) {
            return false;
        }
        if ("com.google.android.gms".equals(str) && a()) {
            return false;
        }
        try {
            // The stopped bit is masked out of the flags of the looked-up package; a
            // NameNotFoundException is reported as not stopped.
            return (ApplicationInfo.FLAG_STOPPED & xi.b(context).a(str, 0).flags) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
