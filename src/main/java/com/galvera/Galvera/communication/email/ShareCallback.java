/*
 * Single no-argument callback, run when a share flow completes.
 */
package com.galvera.Galvera.communication.email;

public interface ShareCallback {
	public void onComplete();
}
