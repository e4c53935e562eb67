// Stand-in for Google Play services sign-in (not the real library): connects to the first device Google account.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import com.google.android.gms.common.ConnectionResult;
import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle b);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult r);
    }

    private final Context c;
    private final List<ConnectionCallbacks> cb = new ArrayList<>();
    private final List<OnConnectionFailedListener> fl = new ArrayList<>();
    private volatile String name;

    private GoogleApiClient(Context c) {
        this.c = c;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Account[] a = AccountManager.get(c).getAccountsByType("com.google");
            if (a.length > 0) {
                name = a[0].name;
                for (ConnectionCallbacks k : cb) k.onConnected(null);
            } else {
                Intent i = new Intent(Settings.ACTION_ADD_ACCOUNT)
                        .putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {"com.google"});
                ConnectionResult r = new ConnectionResult(
                        PendingIntent.getActivity(c, 0, i, PendingIntent.FLAG_IMMUTABLE));
                for (OnConnectionFailedListener l : fl) l.onConnectionFailed(r);
            }
        });
    }

    public void reconnect() {
        name = null;
        connect();
    }

    public boolean isConnected() {
        return name != null;
    }

    public String getAccountName() {
        return name;
    }

    public static class Builder {
        private final GoogleApiClient g;

        public Builder(Context c) {
            g = new GoogleApiClient(c);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks k) {
            g.cb.add(k);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            g.fl.add(l);
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return g;
        }
    }
}
