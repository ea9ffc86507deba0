/*
 * Keyed storage that stores a producer under a string and fetches it back.
 */
package com.welbelix.core.tasks;

public interface ProducerStore {
    Producer getProducer(String key);
    void putProducer(String key, Producer producer);
}
