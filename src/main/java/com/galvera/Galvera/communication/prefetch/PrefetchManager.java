package com.galvera.Galvera.communication.prefetch;

import android.webkit.WebResourceResponse;

import com.galvera.Galvera.data.StorageUtils;
import com.galvera.Galvera.communication.http.ApiClient;
import com.galvera.Galvera.communication.http.HttpMethod;
import com.galvera.Galvera.device.Logger;
import com.galvera.Galvera.config.ActivityProvider;
import com.galvera.Galvera.config.AppContext;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static registry of prefetched files keyed by normalized URL, used to answer web requests from
 * the local cache.
 */
public final class PrefetchManager {
	/* Cache */
	private static HashMap entries = new HashMap();
	/**
	 * Replaced by ManifestListener on each successful manifest response.
	 */
	static JSONObject manifest;

	/* Page path regex patterns */
	private static String[] pagePathPatterns = { 
		"/",
		"/mobile_index.html",
		"/feed",
		"/upload",
		"/sharing_modal(.*)",
		"/me",
		"/videos/(.*)"
	};

	/* Script patterns to compile and use */
	private static String[] scriptPathPatterns = { "/mobile_main-(.*)\\.js" };

	/* Compiled pattern caches */
	private static ArrayList compiledPagePatterns = new ArrayList();
	private static ArrayList compiledScriptPatterns = new ArrayList();

	/**
	 * Gets a WebResourceResponse from prefetched resources
	 * 
	 * @param url
	 *            URL of the resource to fetch
	 * @return WebResourceResponse from cache or null if not available
	 */
	public static WebResourceResponse getCachedResponse(String url) {
		// Lookup uses the same normalization as registration, so every page or script URL on a
		// web-app host reaches its shared entry.
		url = normalizeUrl(url);
		// Only URLs a manifest registered answer; unknown URLs get null and no entry is created
		// for them.
		return entries.containsKey(url) ? getOrCreateEntry(url)
				.createWebResourceResponse() : null;
	}

	/**
	 * Fetches the list of files to prefetch from the API. The manifest
	 * contains URLs for the files and a base URL together with checksums
	 */

	public static void prefetchManifest() {
		// The directory must exist before any file under prefetch/ is written.
		StorageUtils.createDirectory(StorageUtils.getCacheDir() + "/prefetch");
		// Patterns must be ready before the manifest response calls normalizeUrl.
		compilePatterns(); // (re)compile patterns
		ApiClient.request(HttpMethod.GET, buildManifestUrl(), null, new ManifestListener());
	}

	private static String buildManifestUrl() {
		String endpoint = AppContext.getConfigValue("kGalveraAppAPIURLKey") + "api/prefetch";

		JSONObject extras = ActivityProvider.buildWebAppSettings();
		HashMap params = new HashMap();
		// A missing or wrongly typed setting stops filling at that key; parameters put before it
		// are still sent.
		try {
			params.put("build", extras.getString("build"));
			params.put("platform", extras.getString("platform"));
			params.put("platformVersion", extras.getString("platformVersion"));
			params.put("deviceType", extras.getString("deviceType"));
			params.put("tablet", extras.getBoolean("tablet") ? "true" : "false");
			params.put("sandbox", extras.getBoolean("sandbox") ? "true" : "false");
		} catch (JSONException ex) {
			Logger.error("ERROR: settings object contains invalid data");
		}

		return ApiClient.buildUrl(endpoint, params);
	}

	/**
	 * @param path Path of an url to check
	 * @return true if url points to an app bundle otherwise false
	 */
	private static boolean isScriptPath(String path) {
		Iterator it = compiledScriptPatterns.iterator();
		while (it.hasNext()) {
			Pattern element = (Pattern) it.next();
			// matches() needs the whole path to match, so "/feed" does not cover "/feed/x" and "/"
			// covers only the root.
			if (element.matcher(path).matches()) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * @param path Path of an url to check
	 * @return true if url points to a page otherwise false
	 */
	private static boolean isPagePath(String path) {
		Iterator it = compiledPagePatterns.iterator();
		while (it.hasNext()) {
			Pattern element = (Pattern) it.next();
			if (element.matcher(path).matches()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks the given url and if its host belongs to the web app (but is not
	 * the API host) maps matching paths to a cached file. Otherwise it returns
	 * the encoded URL.
	 * 
	 * @param url URL to test
	 * @return A key for the resource or the encoded URL
	 */

	static String normalizeUrl(String url) {
		try {
			URL parsedUrl = new URL(url);
			
			// The suffix test accepts any subdomain; the API host is excluded so its URLs keep
			// their encoded keys.
			if (parsedUrl.getHost().endsWith("video-app.example")
					&& !parsedUrl.getHost().equalsIgnoreCase("api.video-app.example")) {
				// Every bundle path maps to one key, e.g. "/mobile_main-abc123.js" becomes
				// "app.js", whatever the bundle name.
				if (isScriptPath(parsedUrl.getPath())) {
					return "app.js";
				}
		
				// All listed app pages share the single cached file "index.html".
				if (isPagePath(parsedUrl.getPath())) {
					return "index.html";
				}
			}
		} catch (MalformedURLException ex) {
			/* empty */
		}
		
		try {
			// Ensure URL is properly encoded
			url = URLEncoder.encode(url, "UTF-8");
			
			// Undo some encoding
			url = url.replaceAll("\\+", "%20")
					 .replaceAll("\\%21", "!")
			         .replaceAll("\\%27", "'")
			         .replaceAll("\\%28", "(")
			         .replaceAll("\\%29", ")")
			         .replaceAll("\\%7E", "~");
		} catch (UnsupportedEncodingException ex) {
			// Not possible but necessary to catch. Do nothing if happens
		}

		return url;
	}

	/**
	 * Pre-compile prefetch patterns to speed up url fetching
	 */
	
	private static void compilePatterns() {
		for (String pattern : scriptPathPatterns) {
			compiledScriptPatterns.add(Pattern.compile(pattern));
		}
		
		for (String pattern: pagePathPatterns) {
			compiledPagePatterns.add(Pattern.compile(pattern));
		}
	}

	/**
	 * An existing entry is reused, so a later manifest updates it in place and keeps its known
	 * checksum.
	 */
	static PrefetchResource getOrCreateEntry(String key) {
		if (!entries.containsKey(key)) {
			PrefetchResource resource = new PrefetchResource();
			resource.key = key;
			entries.put(key, resource);
			return resource;
		}

		return (PrefetchResource) entries.get(key);
	}
}
