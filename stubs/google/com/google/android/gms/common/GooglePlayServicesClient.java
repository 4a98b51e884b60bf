// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesClient (no
// registry serves Play services): the client contract and the two callback interfaces that the
// stand-in LocationClient reports its connection through.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    void connect();

    void disconnect();

    boolean isConnected();

    boolean isConnecting();

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
