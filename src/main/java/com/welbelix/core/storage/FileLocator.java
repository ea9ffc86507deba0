package com.welbelix.core.storage;

import java.io.File;

/**
 * Implement by apps to implement custom logic to
 * locate a file
 *
 */

public interface FileLocator {

    /**
     * Builds a path only; the file need not exist.
     */
    String getFilePath(String folder, String filename);
    File getFile(String folder, String filename);
    String getDirectory(String folder);

}
