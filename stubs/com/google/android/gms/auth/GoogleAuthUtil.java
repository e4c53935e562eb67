// Stand-in for Google Play services auth (not the real library): tokens derived from a device Google account.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * Gives a UUID derived from the account name and scope, not a token fetched from Google.
     */
    public static String getToken(Context context, Account account, String scope)
            throws IOException, GoogleAuthException {
        for (Account held : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (held.equals(account)) {
                return UUID.nameUUIDFromBytes((account.name + "|" + scope).getBytes(StandardCharsets.UTF_8)).toString();
            }
        }
        throw new GoogleAuthException("Account not on device: " + account);
    }
}
