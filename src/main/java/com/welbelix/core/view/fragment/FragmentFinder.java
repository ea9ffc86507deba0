package com.welbelix.core.view.fragment;

/**
 * Helper class to find useful fragment instances.
 */
public class FragmentFinder {
    /**
     * Helper method to get hold of the first available RestoreDatabaseFragment.
     *
     * @param fragmentManager The fragment manager from which to get the fragment.
     * @return If an instance of RestoreDatabaseFragment is found, that instance is returned. Otherwise a new
     * instance of RestoreDatabaseFragment is returned.
     */
    public static android.support.v4.app.Fragment findRestoreFragment(android.support.v4.app.FragmentManager fragmentManager) {
        android.support.v4.app.Fragment restoreFragment = null;
    
        // The fragment list may be null when nothing was added, hence the check.
        if (fragmentManager.getFragments() != null) {
            for (android.support.v4.app.Fragment f : fragmentManager.getFragments()) {
                // Reusing an existing instance keeps a single restore fragment in the manager
                // instead of adding duplicates.
                if (f instanceof RestoreDatabaseFragment) {
                    restoreFragment = f;
                    break;
                }
            }
        }

        if (restoreFragment == null) {
            restoreFragment = new RestoreDatabaseFragment();
        }

        return restoreFragment;
    }

    /**
     * Helper method to get hold of the first available BackupDatabaseFragment.
     *
     * @param fragmentManager The fragment manager from which to get the fragment.
     * @return If an instance of BackupDatabaseFragment is found, that instance is returned. Otherwise a new
     * instance of BackupDatabaseFragment is returned.
     */
    public static android.support.v4.app.Fragment findBackupFragment(android.support.v4.app.FragmentManager fragmentManager) {
        android.support.v4.app.Fragment backupFragment = null;
    
        if (fragmentManager.getFragments() != null) {
            for (android.support.v4.app.Fragment f : fragmentManager.getFragments()) {
                // The first match is returned, so later instances of the same type are ignored.
                if (f instanceof BackupDatabaseFragment) {
                    backupFragment = f;
                    break;
                }
            }
        }

        if (backupFragment == null) {
            backupFragment = new BackupDatabaseFragment();
        }

        return backupFragment;
    }
}
