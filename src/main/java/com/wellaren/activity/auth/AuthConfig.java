/*
 * Typed view of the auth screens' options. fromArguments reads each key from a Bundle into a
 * field, so a screen can tell an option never set (null) from one set to false or zero. Only the
 * email-login flag is a primitive, and it reads false when missing. The setters let code override
 * the two login switches after reading.
 */
package com.wellaren.activity.auth;

import android.content.Context;
import android.os.Bundle;

/**
 * The auth screens' options, read from the arguments bundle under the keys below. An option that
 * the bundle lacks stays null.
 */
public final class AuthConfig {
	/**
	 * These are the extra names callers put into the launch intent or the fragment arguments. Each
	 * value must have the type of its field below, or the casts in fromArguments fail.
	 */
	public static final String APP_LOGO = "com.wellaren.auth.APP_LOGO";
	public static final String EMAIL_LOGIN = "com.wellaren.auth.EMAIL_LOGIN";
	public static final String LOGIN_ENABLED = "com.wellaren.auth.LOGIN_ENABLED";
	public static final String LOGIN_BUTTON_TEXT = "com.wellaren.auth.LOGIN_BUTTON_TEXT";
	public static final String SIGNUP_BUTTON_TEXT = "com.wellaren.auth.SIGNUP_BUTTON_TEXT";
	public static final String LOGIN_HELP_TEXT = "com.wellaren.auth.LOGIN_HELP_TEXT";
	public static final String FACEBOOK_ENABLED = "com.wellaren.auth.FACEBOOK_ENABLED";
	public static final String FACEBOOK_BUTTON_TEXT = "com.wellaren.auth.FACEBOOK_BUTTON_TEXT";
	public static final String TWITTER_ENABLED = "com.wellaren.auth.TWITTER_ENABLED";
	public static final String TWITTER_BUTTON_TEXT = "com.wellaren.auth.TWITTER_BUTTON_TEXT";
	public static final String GOOGLE_ENABLED = "com.wellaren.auth.GOOGLE_ENABLED";
	public static final String GOOGLE_BUTTON_TEXT = "com.wellaren.auth.GOOGLE_BUTTON_TEXT";
	public static final String MIN_PASSWORD_LENGTH = "com.wellaren.auth.MIN_PASSWORD_LENGTH";
	public static final String CREATE_ACCOUNT_TEXT = "com.wellaren.auth.CREATE_ACCOUNT_TEXT";

	public Integer logoResId;
	public Boolean loginEnabled;
	public CharSequence loginButtonText;
	public CharSequence signupButtonText;
	public CharSequence loginHelpText;
	public Boolean facebookEnabled;
	public CharSequence facebookButtonText;
	public Boolean twitterEnabled;
	public CharSequence twitterButtonText;
	public Boolean googleEnabled;
	public CharSequence googleButtonText;
	public Integer minPasswordLength;
	public CharSequence createAccountText;
	private boolean emailLogin;

	public static AuthConfig fromArguments(Bundle args, Context context) {
		AuthConfig config = new AuthConfig();
		// A raw get plus a cast keeps absence as null: a missing APP_LOGO leaves logoResId null,
		// while an int drawable id is boxed and kept. A value of another type under the key throws
		// ClassCastException here.
		config.logoResId = (Integer) args.get(APP_LOGO);
		// getBoolean gives false for a missing key, so email login is off unless set to true.
		config.emailLogin = args.getBoolean(EMAIL_LOGIN);
		config.loginEnabled = (Boolean) args.get(LOGIN_ENABLED);
		// getCharSequence gives null when the key is absent, and a String extra is accepted
		// because String is a CharSequence.
		config.loginButtonText = args.getCharSequence(LOGIN_BUTTON_TEXT);
		config.signupButtonText = args.getCharSequence(SIGNUP_BUTTON_TEXT);
		config.loginHelpText = args.getCharSequence(LOGIN_HELP_TEXT);
		config.facebookEnabled = (Boolean) args.get(FACEBOOK_ENABLED);
		config.facebookButtonText = args.getCharSequence(FACEBOOK_BUTTON_TEXT);
		config.twitterEnabled = (Boolean) args.get(TWITTER_ENABLED);
		config.twitterButtonText = args.getCharSequence(TWITTER_BUTTON_TEXT);
		config.googleEnabled = (Boolean) args.get(GOOGLE_ENABLED);
		config.googleButtonText = args.getCharSequence(GOOGLE_BUTTON_TEXT);
		// An int extra such as 8 comes back boxed as an Integer, so this cast succeeds.
		config.minPasswordLength = (Integer) args.get(MIN_PASSWORD_LENGTH);
		config.createAccountText = args.getCharSequence(CREATE_ACCOUNT_TEXT);
		return config;
	}

	public boolean isEmailLogin() {
		return emailLogin;
	}

	public void setEmailLogin(boolean emailLogin) {
		this.emailLogin = emailLogin;
	}

	/**
	 * Boxed into the Boolean field, so after this call loginEnabled is never null.
	 */
	public void setLoginEnabled(boolean loginEnabled) {
		this.loginEnabled = loginEnabled;
	}
}
