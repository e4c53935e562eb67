/*
 * Persists each forum module's username and password in a private SharedPreferences file. Entries
 * are keyed by module id so modules never share them; module 7, for example, uses "username_7" and
 * "password_7". Reads give null when nothing is stored.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumSession;

/**
 * Each forum module's username and password, kept across restarts. A null value removes it.
 */
public final class CredentialStore {
	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
	}

	public String getUsername(ForumSession session) {
		return preferences.getString("username_" + session.moduleId, null);
	}

	public String getPassword(ForumSession session) {
		return preferences.getString("password_" + session.moduleId, null);
	}

	public void setUsername(ForumSession session, String username) {
		// apply writes to disk in the background but updates the in-memory values at once, so a
		// following get sees the new value.
		preferences.edit().putString("username_" + session.moduleId, username).apply();
	}

	public void setPassword(ForumSession session, String password) {
		preferences.edit().putString("password_" + session.moduleId, password).apply();
	}
}
