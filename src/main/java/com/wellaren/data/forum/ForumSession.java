/*
 * Mutable per-module state filled in by ForumAccountStore. moduleId and url are set when the
 * session is created; config, forumInfo and user are set after server calls succeed. The can and
 * is checks read the config and answer false while it is missing, which covers the time before it
 * loads and after a failure. isSignedIn is true only while a user object is held.
 */
package com.wellaren.data.forum;

/**
 * One forum module's session: its server, the forum's config and info, and the signed-in user.
 * Each part stays null until it is loaded through the ForumAccountStore.
 */
public final class ForumSession {
	public long moduleId;
	public String url;
	public Config config;
	public Info forumInfo;
	public User user;

	/**
	 * Before initialize runs, config is null and this returns false even if the forum allows guest
	 * search.
	 */
	public boolean canSearch() {
		return config != null && config.guestSearch;
	}

	public boolean canMessage() {
		return config != null && config.messages;
	}

	public boolean canConverse() {
		return config != null && config.conversations;
	}

	public boolean isRestricted() {
		return config != null && config.restricted;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	/** What the forum allows. */
	public static final class Config {
		public boolean guestSearch;
		public boolean messages;
		public boolean conversations;
		public boolean restricted;
	}

	/** The forum's public info; flags are "1" or "0". */
	public static final class Info {
		/**
		 * Kept as the server's string, so callers compare it with "1" instead of reading a
		 * boolean.
		 */
		public String signUp;
		public String memberList;
	}

	public static final class User {
		public String userId;
		public String userName;
		public String avatarUrl;
	}
}
