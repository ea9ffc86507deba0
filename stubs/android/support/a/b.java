// Stand-in for the Android support library's MultiDexApplication under its obfuscated name b: hands on to android.app.Application (the platform loads all code itself).
package android.support.a;

import android.app.Application;

public class b extends Application {
}
