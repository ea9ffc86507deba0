package com.welbelix.core.storage;

import android.location.Location;

/**
 * Implement on android, so we can ask for a location
 *
 */

public interface LocationProvider {

    /**
     * May return null when no location is known, depending on the implementation.
     */
    Location getLastLocation();
}
