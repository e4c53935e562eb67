/*
 * Gson target for the bundled settings JSON. Field names must match the JSON keys exactly, and a
 * key absent from the file leaves its field null or zero.
 */
package com.wellaren.data;

import java.util.Map;

/**
 * The settings shipped with the app (res/raw/settings.json): theme, back end and forum modules.
 */
public final class Settings {
	/**
	 * Null when the JSON has no theme object.
	 */
	public Theme theme;
	/** Base URL of the app's back end (login and login help). */
	public String backendUrl;
	/** The forum module that the main screen shows. */
	public long forumModuleId;
	/** Base URL of each forum module's server, by module id. */
	public Map<Long, String> forumModules;

	/**
	 * Both colours are kept as the strings found in the JSON.
	 */
	public static final class Theme {
		/** "DARK" selects the dark layouts; any other value the light ones. */
		public String PrimaryBgColor;
		public String ActionBarBgColor;
	}
}
