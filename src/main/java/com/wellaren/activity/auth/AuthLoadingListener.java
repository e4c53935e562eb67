package com.wellaren.activity.auth;

/**
 * Implemented by the activity that hosts the auth screens; the fragments refuse any other host.
 */
public interface AuthLoadingListener {
}
