// Stand-in for the Android support library's FileProvider under its readable name: the same provider as android.support.v4.a.c, which does the work.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider extends android.support.v4.a.c {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return a(context, authority, file);
    }
}
