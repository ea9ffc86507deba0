// Stand-in for the Android support library's MultiDexApplication: hands on to android.app.Application (the platform loads all code itself).
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
