/*
 * Stores a freshly computed checksum on the cache entry, then forwards the same key and value to
 * the wrapped callback, so later manifest loads can reuse it.
 */
package com.galvera.Galvera.communication.prefetch;

import com.galvera.Galvera.util.ValueCallback;

final class ResponseTypeListener implements ValueCallback {
	final PrefetchResource owner;
	final ValueCallback delegate;

	ResponseTypeListener(PrefetchResource owner,
			ValueCallback callback) {
		this.owner = owner;
		this.delegate = callback;
	}

	@Override
	public final void onValue(String key, String value) {
		this.owner.checksum = value;
		this.delegate.onValue(key, value);
	}
}
