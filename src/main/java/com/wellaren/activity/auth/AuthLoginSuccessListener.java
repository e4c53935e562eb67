package com.wellaren.activity.auth;

/**
 * Implemented by the activity that hosts the login and sign-up screens; they refuse any other host.
 */
public interface AuthLoginSuccessListener {
}
