// Stand-in for Google Play services auth (not the real library): token failure.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String m) {
        super(m);
    }
}
