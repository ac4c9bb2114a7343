/*
 * Strips a one-key envelope from server JSON.
 */
package com.elnerio.android.lib.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * The server may send an object inside a single-key envelope, e.g. {"pos": {...}}. Returns the
     * inner object then, else the object itself.
     */
    public static JSONObject unwrap(JSONObject json) throws JSONException {
        // Example: {"id": 5} has one key but its value is not an object, so it comes back
        // unchanged, and so does {}.
        if (json.length() == 1) {
            Object inner = json.get((String) json.keys().next());
            if (inner instanceof JSONObject)
                return (JSONObject) inner;
        }
        return json;
    }

}
