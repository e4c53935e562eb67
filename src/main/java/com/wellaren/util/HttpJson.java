/*
 * Performs one blocking HTTP exchange with Gson on both sides. It writes the body as UTF-8 JSON
 * when one is given, requires a 200 reply and parses the reply into the requested type. Any other
 * status becomes an IOException naming the code and the URL. The connection is disconnected
 * whether the call returns or throws.
 */
package com.wellaren.util;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * JSON over HTTP: a GET when there is no body, else a POST of the body as JSON.
 */
public final class HttpJson {
	private static final Gson GSON = new Gson();

	public static <T> T call(String url, Object body, Type answerType) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (body != null) {
				// Turning on output makes HttpURLConnection send a POST instead of a GET.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				// Closing the writer flushes the JSON before the response is requested.
				try (Writer out = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
					GSON.toJson(body, out);
				}
			}
			// Any status other than 200 counts as failure, including other 2xx codes such as 201
			// or 204.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
				// fromJson gives null for an empty body, and that null is returned to the caller.
				return GSON.fromJson(in, answerType);
			}
		} finally {
			connection.disconnect();
		}
	}
}
