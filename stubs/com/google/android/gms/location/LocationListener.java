// Stand-in for Google Play services' LocationListener: a platform android.location.LocationListener, so android.location.LocationManager delivers to it directly.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Play services' listener does not extend the platform one.
 */
public interface LocationListener extends android.location.LocationListener {
    @Override
    void onLocationChanged(Location location);
}
