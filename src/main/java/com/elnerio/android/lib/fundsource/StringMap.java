package com.elnerio.android.lib.fundsource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable holder of a Map containing String elements
 * 
 */
public final class StringMap implements Serializable {
	
	/**
	 * Map containing the String values
	 */
	private Map values;
	
	/**
	 * Looks up a key in the map and returns its value
	 * 
	 * @param key the key to look up
	 * @return a String representing the associated value for the given key or null if not found
	 */
	public final String lookup(String key) {
		// The map is created only when fromJson meets its first key, so lookups before that, or
		// after an empty object, return null.
		return values == null ? null : (String)values.get(key);
	}
	
	/**
	 * Initializes the map with a JSon map object containing keys and values
	 * 
	 * @param jsonObject JSON object defining the map
	 * @throws JSONException
	 */
	public final void fromJson(JSONObject jsonObject) throws JSONException {
		Iterator fieldNames = jsonObject.keys();
		while (fieldNames.hasNext()) {
			String key = (String)fieldNames.next();
			// org.json getString turns non-string values into their string form instead of
			// failing.
			String value = jsonObject.getString(key);
			if (values == null) {
				values = new HashMap();
			}
			// A later call overwrites keys already present and keeps all other entries.
			values.put(key, value);
		}
	}
}
