// Stand-in for Google Play services' LocationServices under its obfuscated name h: its API key names the platform's location service.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public class h {
    /**
     * The location API, as passed to GoogleApiClient.Builder.addApi.
     */
    public static final Api a = new Api(Context.LOCATION_SERVICE);
}
