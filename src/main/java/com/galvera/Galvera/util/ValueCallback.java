/*
 * Callback that receives a key together with its string value.
 */
package com.galvera.Galvera.util;

public interface ValueCallback {
	public void onValue(String key, String value);
}
