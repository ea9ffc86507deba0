package com.welbelix.core.storage;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Provide an API client
 *
 */

public interface ApiClientProvider {

    /**
     * Callers receive whatever client instance the implementation holds.
     */
    GoogleApiClient getClient();
}
