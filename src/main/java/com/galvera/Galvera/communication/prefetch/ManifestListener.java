/*
 * Handles the prefetch manifest response by storing it on PrefetchManager and then, for each
 * listed file, registering a pending cache entry and deciding by checksum whether the cached copy
 * can be served or must be downloaded again. The checksum comes from the entry when already known,
 * otherwise from the cache file through StorageUtils.checksumAsync and ResponseTypeListener.
 * PrefetchRequestListener then compares it with the manifest md5.
 */
package com.galvera.Galvera.communication.prefetch;

import com.galvera.Galvera.data.StorageUtils;
import com.galvera.Galvera.device.Logger;
import com.galvera.Galvera.util.ValueCallback;
import com.galvera.Galvera.communication.http.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ManifestListener implements JsonCallback {
	@Override
	public final void onProgress(long loaded) {
		// do nothing
	}

	@Override
	public final void onError(Exception ex) {
		// do nothing
	}

	@Override
	public final void onData(Object object) {
		PrefetchManager.manifest = (JSONObject) object;

		// A missing "b" or "f" key ends processing silently, while a bad single entry is only
		// logged and skipped.
		try {
			String baseUrl = PrefetchManager.manifest.getString("b");
			JSONArray files = PrefetchManager.manifest.getJSONArray("f");

			for (int j = 0; j < files.length(); j++) {
				try {
					JSONObject jsonResource = files.getJSONObject(j);
					String md5 = jsonResource.getString("md5");
					String mimetype = jsonResource.getString("mt");
					String url = jsonResource.getString("f");
					if (!url.startsWith("http:") && !url.startsWith("https")) {
						url = baseUrl + url;
					}
					String key = PrefetchManager.normalizeUrl(url);
					PrefetchResource entry = PrefetchManager.getOrCreateEntry(key);
				
					// Set before the checksum check so getCachedResponse returns null until the
					// comparison or download finishes.
					entry.pending = true;
					entry.mimeType = mimetype;
					entry.url = url;

					ValueCallback listener = new PrefetchRequestListener(md5,
							entry);

					// Use an already known value, otherwise compute it from
					// the cached file
					if (entry.checksum != null) {
						listener.onValue(entry.getCacheFilePath(),
								entry.checksum);
					} else {
						StorageUtils.checksumAsync(entry.getCacheFilePath(),
								new ResponseTypeListener(entry, listener));
					}
				} catch (JSONException ex) {
					Logger.error("Prefetch manifest entry " + j + " is invalid: " + ex.getMessage());
				}
			}

		} catch (JSONException ex) {
		}
	}
}
