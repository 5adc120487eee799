package com.galvera.Galvera.communication.prefetch;

import com.galvera.Galvera.util.ValueCallback;
import com.galvera.Galvera.communication.http.ApiClient;
import com.galvera.Galvera.communication.http.HttpMethod;

final class PrefetchRequestListener implements ValueCallback {
	final String md5;
	final PrefetchResource entry;

	PrefetchRequestListener(String md5, PrefetchResource entry) {
		this.md5 = md5; // md5 checksum
		this.entry = entry; // cache entry to update
	}

	@Override
	public final void onValue(String key, String checksum) {
		
		// if checksum exists and is equal -> serve from cache

		if (checksum != null && md5.equalsIgnoreCase(checksum)) {
			this.entry.pending = false;
			this.entry.notifyListeners();
		} 
		// otherwise start prefetching
		else {
			this.entry.pending = true;
			// The entry is its own result listener, so downloaded data lands in its own cache
			// file.
			ApiClient.request(HttpMethod.GET, this.entry.url, null, this.entry);
		}

	}

}
