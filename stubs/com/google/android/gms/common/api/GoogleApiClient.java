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
import com.google.android.gms.auth.GoogleAuthUtil;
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

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private volatile String name;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    /**
     * Success depends only on the device's Google accounts, taking the first one's name and
     * posting the outcome to the main looper, whereas Play services connects to its own service.
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Account[] accounts = AccountManager.get(context).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
            if (accounts.length > 0) {
                name = accounts[0].name;
                for (ConnectionCallbacks callback : callbacks) callback.onConnected(null);
            } else {
                Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT)
                        .putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE});
                ConnectionResult result = new ConnectionResult(
                        PendingIntent.getActivity(context, 0, addAccount, PendingIntent.FLAG_IMMUTABLE));
                for (OnConnectionFailedListener listener : failedListeners) listener.onConnectionFailed(result);
            }
        });
    }

    public void reconnect() {
        name = null;
        connect();
    }

    public void disconnect() {
        name = null;
    }

    public boolean isConnected() {
        return name != null;
    }

    public String getAccountName() {
        return name;
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            client.callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        /**
         * The API argument is ignored here, unlike Play services, where the added APIs decide what
         * the client can use.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
