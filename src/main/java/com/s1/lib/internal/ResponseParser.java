/*
 * Turns an HttpResponse into either a result object or a ServerError, and never throws for a bad
 * body. The status code decides first. On 2xx the body is returned as text or read by one shared
 * Gson, and a null or unparsable result becomes local error -2. Any other status, the transport
 * code -1 included, goes through toError.
 */
package com.s1.lib.internal;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.net.HttpResponse;

/**
 * Reads a server answer. A 2xx answer is the result itself: the raw body when no class is asked for,
 * otherwise the body's JSON read into that class. Any other answer is a ServerError, taken from a
 * JSON body {"err_code":..,"err_detail":..} when there is one.
 */
public final class ResponseParser {

	/**
	 * HttpHelper returns this one shared instance for every 401 on a user-signed call.
	 */
	public static final ServerError UNAUTHORIZED_ERROR = new ServerError(401, "unauthorized");

	private static final Gson GSON = new Gson();

	private final HttpResponse response;

	public ResponseParser(HttpResponse response) {
		this.response = response;
	}

	/**
	 * Returns the parsed result or a ServerError.
	 */
	public Object parse(Class responseClass) {
		int code = response.statusCode;
		String body = response.body;
		if (code < 200 || code > 299) {
			return toError(code, body);
		}
		// String.class counts as asking for no class, so the body is never parsed as a JSON
		// string.
		if (responseClass == null || responseClass == String.class) {
			return body;
		}
		try {
			Object result = GSON.fromJson(body, responseClass);
			// Gson returns null for an empty body, for example a 204 answer when a class was asked
			// for.
			if (result == null) {
				return new ServerError(-2, "empty response");
			}
			return result;
		} catch (RuntimeException e) {
			return new ServerError(-2, "bad response: " + e.getMessage());
		}
	}

	private static ServerError toError(int code, String body) {
		ServerError error = new ServerError(code, body);
		if (body == null) {
			return error;
		}
		try {
			JsonObject json = JsonParser.parseString(body).getAsJsonObject();
			if (json.has("err_code")) {
				// The JSON code replaces the HTTP status. Example: status 400 with
				// {"err_code":12,"err_detail":"bad"} gives ServerError(12, "bad").
				error.err_code = json.get("err_code").getAsInt();
			}
			if (json.has("err_detail")) {
				error.err_detail = json.get("err_detail").getAsString();
			}
		} catch (RuntimeException e) {
			// not JSON: the body stays the detail
		}
		return error;
	}

}
