// Stand-in for the Android support library's AppCompatActivity (obfuscated name e): the same activity under its readable name, handing on to android.app.Activity through e.
package android.support.v7.app;

public class AppCompatActivity extends e {
}
