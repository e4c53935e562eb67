/*
 * Thin client of the back end. Each call posts a LoginRequest as JSON to an endpoint under the
 * settings' backendUrl and parses the reply into a LoginResponse. The URL is read on every call,
 * so a change to settings.backendUrl takes effect on the next request.
 */
package com.wellaren.service;

import com.wellaren.data.Settings;
import com.wellaren.data.model.LoginRequest;
import com.wellaren.data.model.LoginResponse;
import com.wellaren.util.HttpJson;

import java.io.IOException;

/**
 * The app's back end, at the URL in the settings. Its calls block: run them off the UI thread.
 */
public final class RemoteService {
	private final Settings settings;

	public RemoteService(Settings settings) {
		this.settings = settings;
	}

	public LoginResponse login(LoginRequest request) throws IOException {
		return HttpJson.call(settings.backendUrl + "/login", request, LoginResponse.class);
	}

	/**
	 * Only the email is set; Gson leaves null fields out of the JSON by default.
	 */
	public LoginResponse loginHelp(String email) throws IOException {
		LoginRequest request = new LoginRequest();
		request.email = email;
		return HttpJson.call(settings.backendUrl + "/loginHelp", request, LoginResponse.class);
	}
}
