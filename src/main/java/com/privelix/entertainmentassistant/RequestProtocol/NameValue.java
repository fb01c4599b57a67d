package com.privelix.entertainmentassistant.RequestProtocol;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The form fields of one request. Protocol fills it with put and hands map to NetAccess; a null
 * value is left out of the request by AQuery. No common fields are added, so the context is unused.
 */
public class NameValue {
	public Map<String, Object> map = new HashMap<String, Object>();

	public NameValue(Context context) {
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}
}
