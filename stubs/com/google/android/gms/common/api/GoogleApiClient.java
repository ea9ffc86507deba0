// Stand-in for Google Play services' GoogleApiClient: connects at once when the platform has the services its APIs hand on to.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context context;
    private final List<Api> apis = new ArrayList<>();
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Connects at once: the callbacks run before this returns. The connection fails when the
     * platform lacks a system service that an added API hands on to.
     */
    public void connect() {
        // Unlike Google Play services, whose connect returns at once and reports the outcome later
        // through these callbacks, this stub decides before returning, and fails only when a
        // system service named by an added API is absent.
        for (Api api : apis) {
            if (context.getSystemService(api.service) == null) {
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(new ConnectionResult());
                }
                return;
            }
        }
        connected = true;
        for (ConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            client.apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
