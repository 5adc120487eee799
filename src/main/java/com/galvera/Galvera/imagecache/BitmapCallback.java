/*
 * Receives the decoded bitmap, which may be null, with its URL.
 */
package com.galvera.Galvera.imagecache;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap, String url);
}
