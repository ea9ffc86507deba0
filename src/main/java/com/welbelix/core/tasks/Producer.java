/*
 * Generic supplier whose produce method returns a value of type T.
 */
package com.welbelix.core.tasks;

public interface Producer<T> {
    T produce();
}
