// Stand-in for the Android support library's Nullable annotation: marks a value that may be null; nothing reads it.
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
