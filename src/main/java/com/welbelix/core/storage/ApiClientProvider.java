package com.welbelix.core.storage;

/**
 * Provide an API client
 *
 */

public interface ApiClientProvider {

    /**
     * Callers receive whatever client instance the implementation holds.
     */
    com.google.android.gms.common.api.c getClient();
}
