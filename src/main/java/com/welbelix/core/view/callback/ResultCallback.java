/*
 * Callback with a single method that passes one untyped object back to whoever registered it.
 */
package com.welbelix.core.view.callback;

public interface ResultCallback {
    void onResult(Object dataToSave);
}
