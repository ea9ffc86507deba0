// Stand-in for Google Play services' LocationServices (obfuscated h): its fused location API hands on to android.location.LocationManager.
package com.google.android.gms.location;

public class LocationServices extends h {
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
