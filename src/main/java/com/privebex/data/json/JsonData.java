/*
 * Collects key-value pairs and renders them as a Gson JsonObject. The LinkedHashMap keeps
 * insertion order, so the JSON lists keys in the order they were first put; putting a key again
 * replaces its value in place.
 */
package com.privebex.data.json;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object built by put(); a result payload of the payment channels.
 */
public class JsonData {

    private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    public JsonData() {
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public JsonObject toJsonObject() {
        JsonObject object = new JsonObject();
        Gson gson = null;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            // null is written as an explicit JSON null, so the key still appears in the output.
            if (value == null) {
                object.add(entry.getKey(), JsonNull.INSTANCE);
            } else if (value instanceof String) {
                object.addProperty(entry.getKey(), (String) value);
            } else if (value instanceof Number) {
                object.addProperty(entry.getKey(), (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(entry.getKey(), (Boolean) value);
            } else {
                if (gson == null) {
                    gson = new Gson();
                }
                object.add(entry.getKey(), gson.toJsonTree(value));
            }
        }
        return object;
    }

    /** The JSON text. */
    @Override
    public String toString() {
        // Rebuilds the object on every call, so values put after an earlier toString show up.
        return toJsonObject().toString();
    }
}
