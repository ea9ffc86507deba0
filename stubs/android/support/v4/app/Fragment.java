// Stand-in for the Android support library's Fragment (obfuscated name i): the same fragment under its readable name, handing on to android.app.Fragment through i.
package android.support.v4.app;

public class Fragment extends i {
}
