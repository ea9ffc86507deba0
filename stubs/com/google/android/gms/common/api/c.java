// Stand-in for Google Play services' GoogleApiClient under its obfuscated name c: GoogleApiClient extends it, so both names reach one client.
package com.google.android.gms.common.api;

public abstract class c {
    /**
     * Connects the client.
     */
    public abstract void e();

    /**
     * Disconnects the client.
     */
    public abstract void g();

    public abstract boolean isConnected();
}
