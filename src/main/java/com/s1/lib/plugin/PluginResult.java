/*
 * Carries a plugin call's status with an untyped payload and converts that payload on demand.
 * getMessage yields text and toObject yields a typed object through one shared Gson instance. The
 * status and the payload reference are final once constructed.
 */
package com.s1.lib.plugin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Outcome of a plugin call: a status and an optional payload (a JsonObject, a String, a number or a
 * bean).
 */
public class PluginResult {

	public static enum Status {
		OK, ERROR, CANCEL
	}

	/**
	 * A single Gson is shared by every result; Gson keeps no per-call state, so toObject can use
	 * it from any thread.
	 */
	private static final Gson GSON = new Gson();

	private final Status status;
	private final Object data;

	public PluginResult(Status status) {
		this(status, null);
	}

	public PluginResult(Status status, Object data) {
		this.status = status;
		this.data = data;
	}

	/**
	 * An OK result carrying the given data.
	 */
	public static PluginResult fromData(Object data) {
		return new PluginResult(Status.OK, data);
	}

	public Status getStatus() {
		return status;
	}

	public Object getData() {
		return data;
	}

	/**
	 * The payload as text: a String as it is, anything else through toString(), null without data.
	 */
	public String getMessage() {
		if (data == null) {
			return null;
		}
		return data instanceof String ? (String) data : data.toString();
	}

	/**
	 * Converts the payload to the given type. A payload of that type is returned as it is; a String
	 * is read as JSON text; anything else goes through a Gson JSON round trip, so a bean converts
	 * to another bean with the same field names.
	 */
	public <T> T toObject(Class<T> type) {
		if (data == null) {
			return null;
		}
		// Checked first, so a String payload asked for as String comes back as the text itself
		// rather than being parsed as JSON.
		if (type.isInstance(data)) {
			return type.cast(data);
		}
		if (data instanceof String) {
			return GSON.fromJson((String) data, type);
		}
		// A JsonElement is already a tree and is read directly. For example, a bean whose field
		// price is 5 becomes {"price":5}, which then fills price in the target type.
		JsonElement tree = data instanceof JsonElement ? (JsonElement) data
				: GSON.toJsonTree(data);
		return GSON.fromJson(tree, type);
	}

	@Override
	public String toString() {
		return "PluginResult{status=" + status + ", data=" + data + "}";
	}

}
