/*
 * Gson target for the back end's replies; status carries the outcome, and user is null when a
 * reply has none.
 */
package com.wellaren.data.model;

/**
 * The back end's answer to login ("SUCCESS" with the user) and to login help ("OK").
 */
public final class LoginResponse {
	public String status;
	public String message;
	public User user;
}
