/*
 * Told the URL and local path once the file sits in the storage cache.
 */
package com.galvera.Galvera.imagecache;

public interface DownloadCallback {
    void onDownloaded(String url, String filePath);
}
