/*
 * App-wide holder of the signed-in back-end user, null when signed out, and of the RemoteService
 * that ApplicationContext assigns at startup.
 */
package com.wellaren.manager;

import com.wellaren.data.model.User;
import com.wellaren.service.RemoteService;

/**
 * The signed-in user of the app and the back end it talks to.
 */
public final class SessionManager {
	public User user;
	public RemoteService remoteService;
}
