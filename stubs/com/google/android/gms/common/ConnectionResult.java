// Stand-in for Google Play services' ConnectionResult: the failure that a GoogleApiClient reports when a service it asks for is missing.
package com.google.android.gms.common;

/**
 * Holds no error code, unlike Play services' class.
 */
public class ConnectionResult {
}
