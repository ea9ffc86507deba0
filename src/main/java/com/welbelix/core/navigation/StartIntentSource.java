/*
 * Single method that builds and returns an Intent for starting navigation.
 */
package com.welbelix.core.navigation;

import android.content.Intent;

public interface StartIntentSource {
    Intent getStartIntent();
}
