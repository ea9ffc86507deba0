package com.welbelix.core.storage;

/**
 *
 * Define minimal methods for a connected model
 * 
 */

public interface ConnectionControl {
	
	/**
	 * Implementations decide whether a repeat connect is ignored.
	 */
	abstract void connect();
	abstract void disconnect();
	abstract boolean isConnected();
    /**
     * Lets callers tell a pending connection apart from an established one.
     */
    abstract boolean isConnecting();


}
