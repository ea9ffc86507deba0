package com.welbelix.core.navigation;

/**
 * Receives the outcome of a database restore and of a database backup.
 */
public interface ResultListener {
    void onRestoreResult(boolean result);
    void onBackupResult(boolean successful);
}
