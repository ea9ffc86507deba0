package com.welbelix.core.navigation;

/**
 * Receives the outcome of an operation and on/off toggle changes.
 */
public interface ResultListener {
    void onResult(boolean result);
    void onToggle(boolean on);
}
