package com.galvera.Galvera.imagecache;

import android.graphics.Bitmap;

import com.galvera.Galvera.config.AppContext;
import com.galvera.Galvera.data.StorageUtils;

import java.io.File;
import java.util.WeakHashMap;

/** Internal image cache. */
public final class ImageCache {

  /**
   * Keys are held weakly, so an entry can disappear once nothing else references its URL string.
   * Null until the first bitmap is added.
   */
  static WeakHashMap cache = null;

  /** Loads the bitmap without keeping it in the in-memory cache.
    *
    * @param url The URL to load from.
    * @param callback Called when the image is decoded.
    */
  public static void loadBitmap(String url, BitmapCallback callback) {
    // A null path makes the task use the URL as its path. false means the decoded bitmap is not
    // stored in the map.
    loadBitmap(url, null, callback, false);
  }

  /** Downloads the file into the storage cache.
    *
    * @param url The URL to download from.
    * @param callback Called when the file is downloaded.
    */
  public static void downloadFile(String url, DownloadCallback callback) {
    downloadFile(url, null, callback);
  }

  /** Loads a bitmap from the given URL.
    *
    * @param url The URL to load from.
    * @param filePath The file path to use.
    * @param callback Called when the image is loaded.
    * @param cache Keep a reference to the loaded bitmap.
    */
  public static void loadBitmap(String url, String filePath, BitmapCallback callback, boolean cache) {
    // Calls with a null URL or callback are dropped and the callback is never called.
    if (url != null && callback != null) {
      AppContext.createMainHandler().post(new BitmapLoadStarter(callback, cache, url, filePath));
    }
  }

  /** Downloads the file.
    *
    * @param url The URL to download from.
    * @param filePath The path to use.
    * @param callback Called when download is completed.
    */
  public static void downloadFile(String url, String filePath, DownloadCallback callback) {
    // This posts even for a null URL or callback.
    AppContext.createMainHandler().post(new DownloadStarter(callback, url, filePath));
  }

  /** Checks whether the given URL is cached or not.
    *
    * @param url The URL to check.
    * @return True if already cached, false otherwise.
    */
  public static boolean isCached(String url) {
    // True if the in-memory map has this key, or if the storage cache holds a file with the same
    // last path segment. With no map, only the storage cache is checked.
    return cache != null && cache.containsKey(url) || StorageUtils.isCached(new File(url).getName());
  }

  /** Keeps a reference to the bitmap unless the URL already has one.
    *
    * @param url The URL the bitmap was loaded from.
    * @param bitmap The loaded bitmap.
    * @return True if the bitmap was added, false otherwise.
    */
  static boolean addToCache(String url, Bitmap bitmap) {
    // Null URLs and null bitmaps are never stored. The first bitmap kept for a URL stays; later
    // ones return false.
    if (bitmap != null && url != null) {
      if (cache == null)
        cache = new WeakHashMap();

      if (cache != null && !cache.containsKey(url)) {
        cache.put(url, bitmap);
        return true;
      }
    }
    return false;
  }
}
