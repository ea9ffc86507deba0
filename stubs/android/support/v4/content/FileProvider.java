// Stand-in for the Android support library's FileProvider: a platform ContentProvider that maps files under the paths configured in its android.support.FILE_PROVIDER_PATHS meta-data to content URIs and serves them.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private Map<String, File> roots;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // This stub does not check the provider; the library throws SecurityException when it is
        // exported or lacks grantUriPermissions.
        super.attachInfo(context, info);
        roots = getRoots(context, info.authority.split(";")[0]);
    }

    /** content://authority/name/path-below-the-named-root. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file).getPath();
        Map.Entry<String, File> match = null;
        for (Map.Entry<String, File> root : getRoots(context, authority).entrySet()) {
            String rootPath = root.getValue().getPath();
            if ((path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/"))
                    && (match == null || rootPath.length() > match.getValue().getPath().length())) {
                match = root;
            }
        }
        if (match == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String relative = path.substring(match.getValue().getPath().length()).replaceFirst("^/", "");
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(match.getKey()) + "/" + Uri.encode(relative, "/")).build();
    }

    /** The configured roots by name, read from the provider's meta-data. */
    private static Map<String, File> getRoots(Context context, String authority) {
        PackageManager packageManager = context.getPackageManager();
        ProviderInfo info = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider declared for " + authority);
        }
        XmlResourceParser parser = info.loadXmlMetaData(packageManager, "android.support.FILE_PROVIDER_PATHS");
        if (parser == null) {
            throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
        }
        Map<String, File> roots = new HashMap<>();
        try {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                File base = null;
                if ("files-path".equals(tag)) {
                    base = context.getFilesDir();
                } else if ("cache-path".equals(tag)) {
                    base = context.getCacheDir();
                } else if ("external-path".equals(tag)) {
                    base = Environment.getExternalStorageDirectory();
                } else if ("external-files-path".equals(tag)) {
                    base = context.getExternalFilesDir(null);
                }
                if (base != null) {
                    String path = parser.getAttributeValue(null, "path");
                    // A missing name is kept under a null key here; the library throws
                    // IllegalArgumentException.
                    roots.put(parser.getAttributeValue(null, "name"),
                            canonical(path == null ? base : new File(base, path)));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        } finally {
            parser.close();
        }
        return roots;
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
        }
    }

    private File getFile(Uri uri) {
        List<String> segments = uri.getPathSegments();
        File root = segments.isEmpty() ? null : roots.get(segments.get(0));
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        File file = canonical(new File(root, TextUtils.join("/", segments.subList(1, segments.size()))));
        if (!file.getPath().startsWith(root.getPath())) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFile(uri);
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        // Other projected columns come back null here; the library drops them from the cursor.
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = getFile(uri).getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getFile(uri).delete() ? 1 : 0;
    }
}
