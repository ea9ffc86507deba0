// Stand-in for the Android support library's DialogFragment (obfuscated name h): the same dialog fragment under its readable name, handing on to android.app.DialogFragment through h.
package android.support.v4.app;

public class DialogFragment extends h {
}
