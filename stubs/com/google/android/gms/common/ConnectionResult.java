// Stand-in for Google Play services (not the real library): failed connection with optional resolution.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    private final PendingIntent p;

    public ConnectionResult(PendingIntent p) {
        this.p = p;
    }

    public boolean hasResolution() {
        return p != null;
    }

    public PendingIntent getResolution() {
        return p;
    }
}
