/*
 * Pairs a boolean check with an action to run on rejection.
 */
package com.welbelix.core.tasks;

public interface Guard {
    boolean check();
    void reject();
}
