/*
 * Wraps a plugin call's status together with a message of any kind and converts the message on
 * demand. getMessage gives text from the message's own toString. asObject maps the message to a
 * requested type through Gson, choosing the conversion by the message's runtime type.
 */
package com.privebex.lib.plugin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.privebex.data.json.JsonData;

/**
 * Outcome of a plugin call: a status and an optional raw message (a String, a JsonData, a Gson
 * JsonObject or a bean).
 */
public class PluginResult {

    public enum Status {
        OK, ERROR, CANCEL, CREATED_ORDER
    }

    private final Status status;
    private final Object message;

    public PluginResult(Status status) {
        // The cast picks the Object constructor; a bare null would select the more specific String
        // one.
        this(status, (Object) null);
    }

    public PluginResult(Status status, String message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public Object getRawMessage() {
        return message;
    }

    /**
     * The message as text; JSON payloads give their JSON text, no message gives "".
     */
    public String getMessage() {
        if (message == null) {
            return "";
        }
        return message.toString();
    }

    /**
     * Reads the message as an instance of type. Gson builds the object, so beans without a no-arg
     * constructor (such as non-static inner classes) work too. No message gives null.
     */
    public <T> T asObject(Class<T> type) {
        if (message == null) {
            return null;
        }
        // An instance already of the requested type is returned as it is, so a String asked for as
        // String comes back unchanged instead of being parsed.
        if (type.isInstance(message)) {
            return type.cast(message);
        }
        // A new Gson is built on every call that needs a conversion.
        Gson gson = new Gson();
        if (message instanceof JsonElement) {
            return gson.fromJson((JsonElement) message, type);
        }
        if (message instanceof JsonData) {
            return gson.fromJson(((JsonData) message).toJsonObject(), type);
        }
        if (message instanceof String) {
            // The String is parsed as JSON text, so {"a":1} becomes a bean with a set to 1; text
            // that is not JSON makes Gson throw.
            return gson.fromJson((String) message, type);
        }
        // Any other object is first turned into a JSON tree and read back, so a bean can be copied
        // into a different class whose field names match.
        return gson.fromJson(gson.toJsonTree(message), type);
    }

    @Override
    public String toString() {
        return "PluginResult [status=" + status + ", message=" + message + "]";
    }
}
