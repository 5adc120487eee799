/*
 * Small HTTP client on HttpURLConnection. request starts a RequestTask, whose background step
 * sends the method and an optional entity body and checks for a 2xx status. It then returns either
 * the raw body stream or a JSONObject read from it, depending on whether the listener is a
 * JsonCallback. Exceptions are returned as the task result rather than thrown, and onPostExecute
 * routes them to onError and anything else to onData. buildUrl is a separate helper that composes
 * query strings.
 */
package com.galvera.Galvera.communication.http;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public final class ApiClient {

	/**
	 * Runs the request off the UI thread and answers the listener on the UI thread: a JsonCallback
	 * gets the parsed JSONObject, other listeners the open body stream. A failed connection, a
	 * status outside 2xx or bad JSON go to onError.
	 */
	public static void request(HttpMethod method, String url, HttpEntity body,
			RequestListener listener) {
		new RequestTask(method, url, body, listener).execute();
	}

	/**
	 * @return The endpoint followed by the URL-encoded parameters, or the endpoint alone
	 */
	public static String buildUrl(String endpoint, HashMap params) {
		// Null or empty params return the endpoint unchanged, with no trailing '?'.
		if (params == null || params.isEmpty()) {
			return endpoint;
		}

		StringBuilder url = new StringBuilder(endpoint).append('?');
		try {
			// Pairs follow HashMap iteration order, which is unspecified; {q="a b"} yields
			// endpoint?q=a+b, since URLEncoder encodes spaces as '+'.
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				url.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				// The separator is written only between pairs, so the query never ends with '&'.
				if (it.hasNext()) {
					url.append('&');
				}
			}
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 is always supported
		}
		return url.toString();
	}

	private static final class RequestTask extends AsyncTask {
		private final HttpMethod method;
		private final String url;
		private final HttpEntity body;
		private final RequestListener listener;

		RequestTask(HttpMethod method, String url, HttpEntity body, RequestListener listener) {
			this.method = method;
			this.url = url;
			this.body = body;
			this.listener = listener;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod(method.name());
				if (body != null) {
					connection.setDoOutput(true);
					// The Content-Type header is copied from the entity only when the entity
					// declares one.
					if (body.getContentType() != null) {
						connection.setRequestProperty("Content-Type", body.getContentType().getValue());
					}
					OutputStream output = connection.getOutputStream();
					body.writeTo(output);
					output.close();
				}

				int status = connection.getResponseCode();
				// Only 200 to 299 count as success; a 304 or 404, for example, becomes an
				// IOException result that onPostExecute sends to onError.
				if (status < 200 || status > 299) {
					connection.disconnect();
					return new IOException("HTTP status " + status + " for " + url);
				}

				InputStream input = connection.getInputStream();
				// Listeners that are not JsonCallbacks get the stream still open, so the receiver
				// has to read and close it.
				if (!(listener instanceof JsonCallback)) {
					return input;
				}

				// The body is buffered in 4096-byte reads and decoded as UTF-8; a JSONException
				// from bad text is caught below like any other failure.
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = input.read(buffer)) != -1) {
					text.write(buffer, 0, read);
				}
				input.close();
				return new JSONObject(text.toString("UTF-8"));
			} catch (Exception ex) {
				// Returning the exception instead of throwing lets onPostExecute, on the UI
				// thread, hand it to the listener.
				return ex;
			}
		}

		@Override
		protected final void onPostExecute(Object result) {
			if (result instanceof Exception) {
				listener.onError((Exception) result);
			} else {
				listener.onData(result);
			}
		}
	}
}
