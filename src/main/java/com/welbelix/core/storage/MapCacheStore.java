package com.welbelix.core.storage;

import com.welbelix.core.tasks.Producer;
import com.welbelix.core.tasks.ProducerStore;

import java.util.HashMap;

/**
 * Classic cache, stores results in a hash map
 *
 */

public class MapCacheStore implements ProducerStore {

    // String key to Producer
    private HashMap<String, Producer> entries = new HashMap<>();

    @Override
    public Producer getProducer(String key) {
        // Returns null both for an unknown key and for a key stored with a null producer.
        return entries.get(key);
    }

    @Override
    public void putProducer(String key, Producer producer) {
        // A second put under the same key replaces the earlier producer.
        entries.put(key, producer);
    }
}
