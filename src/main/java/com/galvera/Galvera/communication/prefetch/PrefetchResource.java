/*
 * Represents one prefetched file, keyed by the normalized URL and stored at
 * cacheDir/prefetch/<key>. It is the ResultListener for its own download: onData hands the
 * response stream to the main thread via PrefetchStarter, which starts PrefetchSaveTask to write
 * the file in the background and clear pending. createWebResourceResponse serves the file only
 * while pending is false.
 */
package com.galvera.Galvera.communication.prefetch;

import android.webkit.WebResourceResponse;

import com.galvera.Galvera.data.StorageUtils;
import com.galvera.Galvera.communication.http.ResultListener;
import com.galvera.Galvera.device.Logger;
import com.galvera.Galvera.config.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public final class PrefetchResource implements ResultListener {
	String url;
	String key;
	boolean pending;

	String mimeType;
	private File file;

	private ArrayList listeners = new ArrayList();
	String checksum;

	/**
	 * Entries are made through PrefetchManager.getOrCreateEntry, which sets key right after
	 * construction; the cache path depends on that key.
	 */
	protected PrefetchResource() {
	}

	private void notifyEmpty() {
		// listeners get no callback here
		for (Object listener : listeners) {
		}
	}

	public final String getCacheFilePath() {
		return StorageUtils.getCacheDir() + "/prefetch/" + key;
	}

	@Override
	public final void onProgress(long loaded) {

	}

	@Override
	public final void onError(Exception ex) {
		Logger.log("Prefetch for " + key + " received an error " + ex.getMessage());
		notifyEmpty();
	}

	@Override
	public final void onData(Object object) {
		InputStream stream = (InputStream) object;
		AppContext.createMainHandler().post(new PrefetchStarter(this, stream));
	}

	public final File getFile() {
		if (file == null)
			file = new File(getCacheFilePath());
		return file;
	}

	protected final void notifyListeners() {
		// listeners get no callback here
		for (Object listener : listeners) {
		}
	}

	public final WebResourceResponse createWebResourceResponse() {
		WebResourceResponse response = null;

		if (!pending) {
			try {
				// Each call opens a new FileInputStream, so every response gets its own stream,
				// served with the manifest's mime type and UTF-8 encoding.
				response = new WebResourceResponse(mimeType, "UTF-8",
						new FileInputStream(getFile()));
			} catch (FileNotFoundException ex) {
				// The file was not there; return null.
			}
		}

		return response;
	}
}
