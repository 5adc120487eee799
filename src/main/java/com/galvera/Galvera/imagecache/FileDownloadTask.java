/*
 * Downloads one URL into the storage cache on a background thread and reports the URL and path
 * through a DownloadCallback. When the file already exists, the callback fires at once and a HEAD
 * request decides whether the copy is stale; a stale copy is fetched again and reported a second
 * time from onPostExecute. The copy loop polls the cancelled flag, which onCancelled sets and
 * downloadFile also sets itself on a bad URL or a missing output stream.
 */
package com.galvera.Galvera.imagecache;

import android.os.AsyncTask;

import com.galvera.Galvera.data.StorageUtils;
import com.galvera.Galvera.device.Logger;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

final class FileDownloadTask extends AsyncTask {
    private String url;
    private String path;
    private DownloadCallback callback;
    private URLConnection connection;
    private boolean cancelled;

    public FileDownloadTask(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns an unconnected HEAD request, or null on a malformed URL; the request is only sent
     * when a status or header is first read. setFollowRedirects is static and affects every
     * HttpURLConnection in the process.
     */
    private static HttpURLConnection openHeadConnection(String url) {
        HttpURLConnection connection = null;
        try {
            HttpURLConnection.setFollowRedirects(true);
            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
        } catch (Exception ex) {
            Logger.error("Error opening head connection: " + ex.getMessage());
        }
        return connection;
    }

    /**
     * Each stream closes in its own try, so a failure on the output still lets the input close.
     */
    private static void closeStreams(InputStream input, OutputStream output) {
        try {
            if (output != null) {
                output.flush();
                output.close();
            }
        } catch (Exception ex) {
            Logger.error("Problems closing connection: " + ex.getMessage());
        }
        try {
            if (input != null)
                input.close();
        } catch (Exception ex) {
            Logger.error("Problems closing connection: " + ex.getMessage());
        }
    }

    /**
     * Returns true only once the whole body is copied; on a read or write error or a cancel the
     * partial file is deleted.
     */
    private boolean downloadFile(String url, String path) {
        URL myUrl = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            myUrl = new URL(url);
        } catch (Exception ex) {
            Logger.error("Problems with url: " + ex.getMessage());
            this.onCancelled();
            return false;
        }

        try {
            this.connection = myUrl.openConnection();
            // Ten-second limits on connecting and on each read keep a stalled server from holding
            // the background thread forever.
            this.connection.setConnectTimeout(10000);
            this.connection.setReadTimeout(10000);
            this.connection.connect();
        } catch (Exception ex) {
            Logger.error("Problems opening connection: " + ex.getMessage());
        }

        if (this.connection != null) {
            try {
                input = new BufferedInputStream(this.connection.getInputStream());
            } catch (Exception ex) {
                Logger.error("Problems opening stream: " + ex.getMessage());
            }

            output = StorageUtils.openCachedOutputStream(path);
            // There is no early return: with a null input the first read throws, and with a null
            // output the first write does, landing in the catch that deletes the file and returns
            // false.
            if (output == null)
                this.onCancelled();

            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            try {
                // Copies in 1024-byte chunks and checks cancelled after each write, so a cancel
                // stops within one chunk.
                while ((bytesRead = input.read(buffer)) != -1) {
                    this.publishProgress();
                    output.write(buffer, 0, bytesRead);
                    if (cancelled) {
                        closeStreams(input, output);
                        StorageUtils.deleteCached(path);
                        return false;
                    }
                }

                closeStreams(input, output);
                return true;
            } catch (Exception ex) {
                Logger.error("Problems downloading file: " + ex.getMessage());
                closeStreams(input, output);
                StorageUtils.deleteCached(path);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True only for a 304 status; a null connection or a failed request counts as modified.
     */
    private static boolean isNotModified(HttpURLConnection connection) {
        boolean notModified = false;
        try {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
                notModified = true;
        } catch (Exception ex) {
        }

        return notModified;
    }

    /**
     * getLastModified gives 0 when the header is absent, which maps to null here, as does a null
     * connection.
     */
    private static Date getLastModified(HttpURLConnection connection) {
        long remoteLastModified = -1;
        try {
            remoteLastModified = connection.getLastModified();
        } catch (Exception ex) {
        }

        Date result = null;
        if (remoteLastModified > 0)
            result = new Date(remoteLastModified);

        return result;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        String[] params = (String[]) objects;
        if (params != null) {
            if (params.length > 0)
                this.url = params[0];

            if (params.length > 1)
                this.path = params[1];
        }

        if (this.path == null)
            this.path = this.url;

        // ImageCache.isCached also accepts a memory entry or a matching file name, while the inner
        // test uses the full path; when only the outer test holds, the task reports success
        // without downloading.
        if (ImageCache.isCached(this.path)) {
            if (StorageUtils.isCached(this.path)) {
                // Report the cached file, then check the remote headers for changes
                if (this.callback != null)
                    this.callback.onDownloaded(this.url, this.path);

                HttpURLConnection headConnection = openHeadConnection(this.url);
                Date remoteLastModified = getLastModified(headConnection);
                boolean notModified = isNotModified(headConnection);

                // E.g. local copy 10:00 and remote header 11:00: local is before remote, so the
                // file is fetched again; with no local date it is fetched unless the reply was
                // 304.
                Date localLastModified = StorageUtils.getCachedLastModified(this.path);

                // The download is skipped when the reply is 304, or when the local date is known and
                // the remote date is missing or not newer. Every other case falls through and
                // downloads again.
                if (notModified || (localLastModified != null && (remoteLastModified == null || !localLastModified.before(remoteLastModified)))) {
                    // Already reported above, so onPostExecute does not report it again.
                    this.callback = null;
                    return true;
                }

            } else {
                return true;
            }
        }

        if (this.downloadFile(this.url, this.path)) {
            return true;
        }

        return false;
    }

    @Override
    protected final void onCancelled() {
        cancelled = true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Only a Boolean TRUE result is reported; a failed download produces no callback at all.
        if (Boolean.TRUE.equals(result) && this.callback != null) {
            callback.onDownloaded(this.url, this.path);
        }

        this.url = null;
        this.callback = null;
        this.connection = null;
    }
}
