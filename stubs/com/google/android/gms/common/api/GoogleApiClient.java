// Stand-in for Google's API client (Google sign-in is not part of this project): connect() signs in
// a local player and reports it on the main thread; the player's unlocked achievements are kept here.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

public class GoogleApiClient {
    ConnectionCallbacks mCallbacks;
    boolean mConnected;
    public final ArrayList<String> unlockedAchievements = new ArrayList<String>();

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        GoogleApiClient mClient = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mClient.mCallbacks = callbacks;
            return this;
        }

        /**
         * The listener is dropped, so no failure is ever reported, whereas the real client calls
         * it when a connection fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(String api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return mClient;
        }
    }

    /**
     * Always connects, with a null hint, once the main looper runs the posted task.
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mConnected = true;
                mCallbacks.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }
}
