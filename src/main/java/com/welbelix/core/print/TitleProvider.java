/*
 * Supplies a title string that may depend on the given Context.
 */
package com.welbelix.core.print;

import android.content.Context;

public interface TitleProvider {
    String getTitle(Context context);
}
