/*
 * Keeps one ForumSession per module id, created lazily from the URL map in the settings, and fills
 * it through blocking JSON calls to that module's server. Each call goes through call(), which
 * unwraps the server's Result envelope and turns a refusal into an IOException. loadSession is the
 * entry point: it clears the session, then loads config, info and, when credentials are held, the
 * user, in that order, and reports failure as false. The credentials are held only in this
 * object's fields.
 */
package com.wellaren.manager;

import com.google.gson.reflect.TypeToken;
import com.wellaren.data.Settings;
import com.wellaren.data.forum.ForumSession;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.util.ErrorLogger;
import com.wellaren.util.HttpJson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The forum modules' sessions and the calls to their servers (the URLs in the settings). The
 * calls block: run them off the UI thread. A server's refusal is thrown as an IOException with
 * its message.
 */
public final class ForumAccountStore {
	/** The credentials that loadAccountInfo signs in with. */
	public String username;
	public String password;

	private final Settings settings;
	/**
	 * One session per module id, kept for the life of the store.
	 */
	private final Map<Long, ForumSession> sessions = new HashMap<Long, ForumSession>();

	public ForumAccountStore(Settings settings) {
		this.settings = settings;
	}

	public synchronized ForumSession getSession(long moduleId) {
		ForumSession session = sessions.get(moduleId);
		if (session == null) {
			session = new ForumSession();
			session.moduleId = moduleId;
			// url is null when the settings have no entry for this id.
			session.url = settings.forumModules.get(moduleId);
			sessions.put(moduleId, session);
		}
		return session;
	}

	/** Loads the forum's config. */
	public void initialize(long moduleId) throws IOException {
		ForumSession session = getSession(moduleId);
		// The body is null, so this is a GET. A refusal throws before the assignment, leaving
		// config as it was.
		session.config = call(session, "/config", null, ForumSession.Config.class);
	}

	/** Loads the forum's config and info. */
	public void loadForumInfo(long moduleId) throws IOException {
		// Config loads first; if it fails, this throws and info is not requested.
		initialize(moduleId);
		ForumSession session = getSession(moduleId);
		session.forumInfo = call(session, "/info", null, ForumSession.Info.class);
	}

	public boolean hasCredentials() {
		// Both must be set; a single null counts as having no credentials.
		return username != null && password != null;
	}

	public void saveCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/** Signs in with the saved credentials and loads the user; without credentials there is none. */
	public void loadAccountInfo(long moduleId) throws IOException {
		ForumSession session = getSession(moduleId);
		// Cleared first, so a failed or skipped sign-in leaves the session signed out instead of
		// holding a stale user.
		session.user = null;
		if (hasCredentials()) {
			Map<String, String> credentials = new HashMap<String, String>();
			credentials.put("username", username);
			credentials.put("password", password);
			// POSTs the credentials as a JSON object with "username" and "password" keys.
			session.user = call(session, "/login", credentials, ForumSession.User.class);
		}
	}

	/** Starts the module's session afresh; false when a part of it could not be loaded. */
	public boolean loadSession(long moduleId) {
		ForumSession session = getSession(moduleId);
		// All three parts are reset before loading, so after a false return the parts not reached
		// stay null. A failing /info, for example, leaves config set and forumInfo and user null.
		session.user = null;
		session.config = null;
		session.forumInfo = null;
		try {
			loadForumInfo(moduleId);
			loadAccountInfo(moduleId);
			return true;
		} catch (IOException ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	public Result<ForumStatistics> getStatistics(long moduleId) throws IOException {
		// Unlike call(), this hands back the whole Result envelope, so the caller checks success
		// itself.
		return HttpJson.call(getSession(moduleId).url + "/statistics", null,
				TypeToken.getParameterized(Result.class, ForumStatistics.class).getType());
	}

	private <T> T call(ForumSession session, String path, Object body, Type dataType) throws IOException {
		// TypeToken builds the type Result<dataType> at runtime, so Gson parses data into the
		// requested class; a bare Result.class would leave data as a generic map.
		Result<T> result = HttpJson.call(session.url + path, body,
				TypeToken.getParameterized(Result.class, dataType).getType());
		if (!result.success) {
			// The server's message becomes the exception text, which loadSession logs.
			throw new IOException(result.message);
		}
		return result.data;
	}

	/** A forum server's answer: its data, or its message when it refused. */
	public static final class Result<T> {
		/**
		 * false when the server refuses; data is then not read.
		 */
		public boolean success;
		public T data;
		public String message;
	}
}
