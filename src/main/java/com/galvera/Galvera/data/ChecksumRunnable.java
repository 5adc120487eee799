package com.galvera.Galvera.data;

import com.galvera.Galvera.util.ValueCallback;

/**
 * Runs on the handler thread and starts a ChecksumTask for the file.
 */
final class ChecksumRunnable implements Runnable {
	final String filename;
	final ValueCallback callback;

	ChecksumRunnable(String filename, ValueCallback callback) {
		this.filename = filename;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// A new task per run, because an AsyncTask instance can be executed only once.
		new ChecksumTask(this.filename, this.callback).execute();
	}
}
