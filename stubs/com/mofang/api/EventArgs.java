// Stand-in for the Mofang game host API (com.mofang.api): the event data the host hands to the
// platform handlers, as key/value strings.
package com.mofang.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventArgs {
	private final Map<String, String> mData = new LinkedHashMap<String, String>();

	public EventArgs() {
	}

	public EventArgs(Map<String, String> data) {
		if (data != null) {
			mData.putAll(data);
		}
	}

	public EventArgs putEventData(String key, String value) {
		mData.put(key, value);
		return this;
	}

	/** The value of key, or null when the event has none. */
	public String getEventData(String key) {
		return mData.get(key);
	}

	public Map<String, String> getAllEventData() {
		return new LinkedHashMap<String, String>(mData);
	}

	@Override
	public String toString() {
		return mData.toString();
	}
}
