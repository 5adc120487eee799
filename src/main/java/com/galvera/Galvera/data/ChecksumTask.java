package com.galvera.Galvera.data;

import android.os.AsyncTask;

import com.galvera.Galvera.util.ValueCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The hash runs in doInBackground off the UI thread. The listener is called in onPostExecute on
 * the UI thread.
 */
final class ChecksumTask extends AsyncTask {

	private String filePath;

	private ValueCallback listener;

	ChecksumTask(String filePath, ValueCallback listener) {
		this.filePath = filePath;
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object[] objects) {
		return computeMd5();
	}

	@Override
	protected final void onPostExecute(Object o) {
		String hashString = (String) o;
		listener.onValue(filePath, hashString);
	}

	/**
	 * Returns null for a missing file, a read failure, or when MD5 is unavailable.
	 */
	private String computeMd5() {
		String hash = null;

		File file = new File(filePath);
		if (file.exists()) {
			try {
				MessageDigest messagedigest = MessageDigest.getInstance("MD5");
				InputStream inputstream = null;
				DigestInputStream digestinputstream = null;

				try {
					inputstream = new FileInputStream(file);
					digestinputstream = new DigestInputStream(inputstream, messagedigest);
					// Every byte has to pass through the DigestInputStream for the digest to cover
					// the whole file.
					do {
						if (digestinputstream.read() == -1) {
							break;
						}
					} while (true);
				} catch (Exception exception1) {
					if (digestinputstream != null) {
						try {
							digestinputstream.close();
						} catch (IOException e) {
						}
					}
					if (inputstream != null) {
						try {
							inputstream.close();
						} catch (IOException e) {
						}
					}
					return null;
				} finally {
					if (digestinputstream != null) {
						try {
							digestinputstream.close();
						} catch (IOException e) {
						}
					}
					if (inputstream != null) {
						try {
							inputstream.close();
						} catch (IOException e) {
						}
					}

				}

				byte abyte1[] = messagedigest.digest();

				StringBuilder s = new StringBuilder(abyte1.length * 2);
				byte abyte2[] = abyte1;
				int j = abyte2.length;
				for (int k = 0; k < j; k++) {
					byte byte0 = abyte2[k];
					// Masking with 0xff avoids sign extension, so byte -1 becomes 255 and prints
					// as "ff". A 16-byte MD5 gives 32 hex characters.
					s.append(String.format("%02x", new Object[] { Integer.valueOf(byte0 & 0xff) }));
				}

				hash = s.toString();
			} catch (NoSuchAlgorithmException nosuchalgorithmexception) {
				return null;
			}
		}

		return hash;
	}
}
