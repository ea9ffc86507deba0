/*
 * Maps named image folders to paths under the app's folder on external storage and finds files by
 * name. The constructor registers nine folder keys, and getDirectory turns a key into the base
 * plus its relative path, falling back to the base itself for unknown keys. getFilePath only
 * builds a path, while getFile checks existence and, if the file is absent, searches the whole
 * base tree by file name.
 */
package com.welbelix.core.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

public class StorageLocator implements FileLocator {

    /**
     * Application context, read on each getBaseDirectory call for the package name.
     */
    Context context;
    /**
     * Folder key to path relative to the base directory; addFolder overwrites an existing key.
     */
    HashMap<String, String> folders;

    public StorageLocator(Context ctx) {

        context = ctx;

        // Initialize lookup paths for folders
        folders = new HashMap<>();

        addFolder("images-source-normal", "images/source/normal");
        addFolder("images-source-landscape", "images/source/landscape");
        addFolder("images-source-square", "images/source/square");

        addFolder("images-screen-normal", "images/screen/normal");
        addFolder("images-screen-landscape", "images/screen/landscape");
        addFolder("images-screen-square", "images/screen/square");

        addFolder("images-print-normal", "images/print/normal");
        addFolder("images-print-landscape", "images/print/landscape");
        addFolder("images-print-square", "images/print/square");

    }

    /**
     * Depth-first search: each subdirectory is searched fully before later entries, in listFiles
     * order, and only non-directories match by exact name, so with duplicate names the first one
     * reached wins.
     */
    private File findFile(String basePath, String name) {

        File baseDirectory = new File(basePath);
        File[] files = baseDirectory.listFiles();

        // Missing or unreadable directory
        if (files == null) {
            return null;
        }

        File result = null;
        for (File dir : files) {

            if (dir.isDirectory()) {

                // Recursive call
                result = findFile(dir.getAbsolutePath(), name);
                if (result != null) {
                    return result;
                }
            }
            else {

                if (dir.getName().equals(name)) {
                    return dir;
                }
            }
        }

        // Every match returns at once, so reaching here means nothing was found and result is
        // null.
        return result;
    }

    /**
     * Rebuilt on every call as the external storage root followed by /Android/data/, the package
     * name, /files and /nestedDatabaseFiles.
     */
    public String getBaseDirectory() {

        return Environment.getExternalStorageDirectory()
                + "/Android/data/" + context.getApplicationContext().getPackageName()
                + "/files"
                + "/nestedDatabaseFiles";

    }

    @Override
    public String getFilePath(String folder, String filename) {

        File dir = new File(getDirectory(folder));
        File file = new File(dir, filename);

        return  file.getAbsolutePath();
    }

    @Override
    public File getFile(String folder, String filename) {

        File dir = new File(getDirectory(folder));
        File file = new File(dir, filename);

        // If file does not exist, try to find it starting from
        // base directory
        if (!file.exists()) {

            // Returns null when no file of that name exists anywhere under the base, so callers
            // must check the result.
            file = findFile(getBaseDirectory(), filename);
        }

        return  file;
    }


    @Override
    public String getDirectory(String folder) {

        if (folders.containsKey(folder)) {

            return getBaseDirectory() + File.separator + folders.get(folder);
        }
        else {

            return  getBaseDirectory();
        }
    }

    public void addFolder(String name, String path) {

        folders.put(name, path);
    }
}
