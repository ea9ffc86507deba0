package com.welbelix.core.storage;

/**
 *
 * Removes all data, or restores the default data
 * 
 */

public interface ConnectionControl {
	
	/**
	 * Deletes all data; implementations decide what follows.
	 */
	abstract void removeAllData();
	abstract void restoreDefaultData();
	abstract boolean tryDeleteAllData();
    /**
     * Tells whether the default data was loaded.
     */
    abstract boolean tryLoadDefaultData();


}
