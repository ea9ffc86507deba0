/*
 * Holds a latitude and longitude fixed at construction; as boxed Doubles either may be null, and
 * no setters change them.
 */
package com.welbelix.core.storage;

/**
 * Holds latitude and longitude values
 *
 */

public class Coordinates {

    private Double latitude = null;
    private Double longitude = null;

    public Coordinates(Double latitude, Double longitude) {

        this.latitude = latitude;
        this.longitude = longitude;

    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
