/*
 * Callback that takes an activity result and returns a boolean.
 */
package com.welbelix.core.navigation;

import android.content.Intent;

public interface ActivityResultHandler {
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
