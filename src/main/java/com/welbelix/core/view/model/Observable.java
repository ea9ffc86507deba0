/*
 * Listener registry contract; events reach onEvent as plain Objects.
 */
package com.welbelix.core.view.model;

public interface Observable {

    interface Listener {
        void onEvent(Object event);
    }

    void addListener(Listener l);

    void removeListener(Listener l);
}
