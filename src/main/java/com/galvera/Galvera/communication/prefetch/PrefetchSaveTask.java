/*
 * Copies a downloaded stream into the entry's cache file on a background thread in 1024-byte
 * chunks. On success it clears pending so the file can be served; on an IOException it deletes the
 * partial file and reports through onError, leaving pending set.
 */
package com.galvera.Galvera.communication.prefetch;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class PrefetchSaveTask extends AsyncTask {
	final PrefetchResource owner;
	private InputStream stream;

	public PrefetchSaveTask(PrefetchResource owner, InputStream stream) {
		this.owner = owner;
		this.stream = stream;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		FileOutputStream output = null;

		try {
			output = new FileOutputStream(owner.getFile());
			byte[] buffer = new byte[1024];

			int sz;
			while ((sz = stream.read(buffer)) != -1) {
				output.write(buffer, 0, sz); // only writes the read bytes
			}

			owner.pending = false;
			owner.notifyListeners();

		} catch (IOException ex) {
			owner.getFile().delete();
			owner.onError(ex);
		} finally {
			// Both streams are closed whatever the outcome, and close failures are ignored.
			try {
				if (stream != null)
					stream.close();
			} catch (IOException ex) {

			}

			try {
				if (output != null)
					output.close();
			} catch (IOException ex) {

			}
		}

		return null;
	}

}
