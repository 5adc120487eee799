/*
 * Runnable posted by ImageCache.downloadFile that builds a FileDownloadTask and starts it with the
 * URL and target path, using the shared thread pool from Honeycomb on so downloads can run in
 * parallel.
 */
package com.galvera.Galvera.imagecache;

import android.os.AsyncTask;
import android.os.Build;

final class DownloadStarter implements Runnable {
    final DownloadCallback listener;
    final String url;
    final String filePath;

    DownloadStarter(DownloadCallback callback, String fileUrl, String filePath) {
        this.listener = callback;
        this.url = fileUrl;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        FileDownloadTask downloadTask = new FileDownloadTask(this.listener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.url, this.filePath});
        else
            downloadTask.execute(new String[]{this.url, this.filePath});
    }

}
