/*
 * The back end's user as held by SessionManager; id is 0 when the reply omits it.
 */
package com.wellaren.data.model;

public final class User {
	public long id;
	public String name;
	public String email;
}
