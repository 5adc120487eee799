package com.galvera.Galvera.communication.http;

/**
 * Answers of an ApiClient request, called on the UI thread.
 */
public interface RequestListener {
	public void onProgress(long loaded);

	/**
	 * ApiClient ends each request with exactly one call: onError or onData.
	 */
	public void onError(Exception ex);

	public void onData(Object object);
}
