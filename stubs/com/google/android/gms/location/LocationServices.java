// Stand-in for Google Play services' LocationServices: its API key names the platform's location service, and its fused location API hands on to android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    /**
     * The location API, as passed to GoogleApiClient.Builder.addApi.
     */
    public static final Api API = new Api(Context.LOCATION_SERVICE);

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
