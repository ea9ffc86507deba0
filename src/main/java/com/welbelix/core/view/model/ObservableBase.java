/*
 * Keeps a duplicate-free Vector of listeners and an activation flag that gates notification.
 * notifyListeners copies the listeners and clears the flag under the lock, then calls them outside
 * it in reverse registration order, so listeners can add or remove registrations during delivery.
 * A second notify without a new activate() is dropped.
 */
package com.welbelix.core.view.model;

import java.util.Vector;

public class ObservableBase implements Observable {
    private boolean active = false;
    private Vector<Listener> listeners = new Vector<>();


    protected synchronized void deactivate() {
        this.active = false;
    }


    @Override
    public synchronized void addListener(Listener listener) {
        // Null is rejected; duplicates are detected with equals, so a listener equal to a
        // registered one is ignored.
        if (listener == null) {
            throw new NullPointerException();
        }

        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }


    public synchronized void activate() {
        this.active = true;
    }

    @Override
    public synchronized void removeListener(Listener listener) {
        listeners.removeElement(listener);
    }


    // Delivers the event only when activated beforehand; each activation allows one notification.
    public void notifyListeners(Object event) {

        Object[] copyOfListeners;

        synchronized (this) {
            if (!this.active) {
                return;
            }

            copyOfListeners = listeners.toArray();

            deactivate();
        }

        for (int i = copyOfListeners.length - 1; i >= 0; i--) {
            ((Listener) copyOfListeners[i]).onEvent(event);
        }
    }

}
