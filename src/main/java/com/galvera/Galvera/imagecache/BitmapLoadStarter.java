/*
 * Runnable posted by ImageCache.loadBitmap that builds and starts a BitmapLoadTask for one URL and
 * optional path.
 */
package com.galvera.Galvera.imagecache;

import android.os.AsyncTask;
import android.os.Build;

final class BitmapLoadStarter implements Runnable {
    final BitmapCallback callback;
    final boolean cache;
    final String url;
    final String path;

    BitmapLoadStarter(BitmapCallback callback, boolean cache, String url, String path) {
        this.callback = callback;
        this.cache = cache;
        this.url = url;
        this.path = path;
    }

    @Override
    public final void run() {
        BitmapLoadTask loadTask = new BitmapLoadTask(this.callback, this.cache);
        // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets loads
        // overlap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.url, this.path});
        else
            loadTask.execute(new String[]{this.url, this.path});
    }

}
