/*
 * Stores guards in a HashMap by string key. Putting an existing key again replaces its guard, and
 * an unknown key returns null.
 */
package com.welbelix.core.tasks;

import java.util.HashMap;

public class GuardRegistry implements Registry {
    private HashMap<String, Guard> entries = null;

    public GuardRegistry() {
        super();
        this.entries = new HashMap<>();
    }

    @Override
    public void put(String key, Guard value) {
        this.entries.put( key, value );
    }

    @Override
    public Guard get( String key ) {
        return this.entries.get( key );
    }
}
