/*
 * Computes a file's MD5 digest as lowercase hex on an AsyncTask worker thread and passes it, with
 * the original path, to a ValueCallback in onPostExecute. The hash is null when the file is
 * missing, cannot be read, or MD5 is unavailable, so the callback must accept null.
 */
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

	private String computeMd5() {
		String hash = null;

		File file = new File(filePath);
		if (file.exists()) {
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				InputStream inputStream = null;
				DigestInputStream digestInputStream = null;

				try {
					inputStream = new FileInputStream(file);
					digestInputStream = new DigestInputStream(inputStream, messageDigest);
					// The loop body stays empty because each read through the DigestInputStream
					// feeds the byte into messageDigest, so draining the stream is what hashes the
					// file.
					while (digestInputStream.read() != -1) {
					}
				} catch (Exception ex) {
					return null;
				} finally {
					if (digestInputStream != null) {
						try {
							digestInputStream.close();
						} catch (IOException e) {
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
						}
					}

				}

				byte[] digest = messageDigest.digest();

				StringBuilder s = new StringBuilder(digest.length * 2);
				for (byte b : digest) {
					// Masking with 0xff stops sign extension and gives two hex digits per byte, so
					// byte -1 becomes "ff" and a 16-byte digest yields 32 characters.
					s.append(String.format("%02x", b & 0xff));
				}

				hash = s.toString();
			} catch (NoSuchAlgorithmException ex) {
				return null;
			}
		}

		return hash;
	}
}
