// Stand-in for Google Play services' package-manager wrapper (obfuscated xi): hands on to android.content.pm.PackageManager.
package com.google.android.gms.b;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class xi {
    private final PackageManager packageManager;

    private xi(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public static xi b(Context context) {
        return new xi(context.getPackageManager());
    }

    public ApplicationInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return packageManager.getApplicationInfo(packageName, flags);
    }
}
