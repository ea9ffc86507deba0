/*
 * Wraps an int state: 0 reads as empty, 1 as loaded, other values as neither.
 */
package com.welbelix.core.view.model;

public class LoadState {

    private int state = 0;

    public LoadState(int s) {
        state = s;
    }

    public boolean isEmpty() {
        return state == 0;
    }

    public boolean isLoaded() {
        return state == 1;
    }
}
