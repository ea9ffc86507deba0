// Stand-in for Google Play services' LocationRequest: the interval and priority that FusedLocationProviderApi hands on to android.location.LocationManager.
package com.google.android.gms.location;

public class LocationRequest {
    static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;
    /**
     * Play services defaults this to balanced power accuracy; here it starts at 0.
     */
    int priority;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * Not kept: the platform's per-provider request takes the one interval only.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
