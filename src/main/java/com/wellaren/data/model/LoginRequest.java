/*
 * Body posted to the back end's login and login-help endpoints; loginHelp fills only email and
 * leaves the rest null.
 */
package com.wellaren.data.model;

import java.util.UUID;

public final class LoginRequest {
	public UUID uuid;
	public String provider;
	public String token;
	public String name;
	public String email;
	public String clientId;
}
