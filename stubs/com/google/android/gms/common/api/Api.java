// Stand-in for Google Play services' Api key: names the platform system service that the API it keys hands on to.
package com.google.android.gms.common.api;

public class Api {
    final String service;

    public Api(String service) {
        this.service = service;
    }
}
