/*
 * Decodes a bitmap on a background thread, first from the in-memory ImageCache map keyed by URL,
 * otherwise from the storage cache file named after the path, then hands it to the callback on the
 * main thread. Nothing is downloaded here; an uncached image yields null.
 */
package com.galvera.Galvera.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.galvera.Galvera.data.StorageUtils;
import com.galvera.Galvera.device.Logger;

import java.io.File;

final class BitmapLoadTask extends AsyncTask {
    private BitmapCallback callback;
    private boolean cacheResult;
    private String url;
    private String path;

    public BitmapLoadTask(BitmapCallback callback, boolean cache) {
        this.cacheResult = cache;
        this.callback = callback;
    }

    private Bitmap decodeBitmap(String[] args) {
        Bitmap returnBitmap = null;
        if (args != null) {
            if (args.length > 0)
                this.url = args[0];

            if (args.length > 1)
                this.path = args[1];
        }

        // With no path, the URL doubles as the path, so its last segment names the cache file.
        if (this.path == null)
            this.path = this.url;

        // Recycled bitmaps are skipped because they can no longer be drawn.
        if (ImageCache.cache != null && ImageCache.cache.containsKey(url) && !((Bitmap)ImageCache.cache.get(url)).isRecycled())
            return (Bitmap)ImageCache.cache.get(url);

        // Only the file name is used: a path of a/b/logo.png looks for logo.png in the cache
        // directory.
        if (StorageUtils.isCached((new File(path)).getName())) {
            try {
                returnBitmap = BitmapFactory.decodeFile(StorageUtils.getCacheDirPath() + "/" + (new File(path)).getName());
            } catch (Exception ex) {
                Logger.info("Error while reading bitmap: " + ex.getMessage());
                return null;
            }

            if (returnBitmap != null && this.cacheResult) {
                ImageCache.addToCache(url, returnBitmap);
            }
        }

        return returnBitmap;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return this.decodeBitmap((String[]) objects);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (this.callback != null)
            this.callback.onBitmapLoaded(bitmap, this.url);

        // Dropping the callback ensures the caller is released after the single delivery.
        this.callback = null;
        this.url = null;
    }
}
