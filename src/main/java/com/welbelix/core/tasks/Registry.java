/*
 * Keyed storage that puts and gets Guard objects by string key.
 */
package com.welbelix.core.tasks;

public interface Registry {
    void put(String key, Guard value);
    Guard get(String key);
}
