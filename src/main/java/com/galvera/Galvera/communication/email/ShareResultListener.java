/*
 * Turns any activity result into a share completion: the request code, intent and extras are
 * ignored, and each result simply calls the ShareCallback's onComplete.
 */
package com.galvera.Galvera.communication.email;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;

public final class ShareResultListener implements ActivityResultListener {

	final ShareCallback callback;

	public ShareResultListener(ShareCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onActivityResult(int requestCode, Intent intent,
			Bundle extras) {
		callback.onComplete();
	}
}
