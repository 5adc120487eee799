/*
 * Runs on the main thread after PrefetchResource.onData posts it, and only starts a
 * PrefetchSaveTask with the owner and the downloaded stream.
 */
package com.galvera.Galvera.communication.prefetch;

import java.io.InputStream;

final class PrefetchStarter implements Runnable {
	final PrefetchResource owner;
	final InputStream stream;

	PrefetchStarter(PrefetchResource owner, InputStream stream) {
		this.owner = owner;
		this.stream = stream;
	}

	@Override
	public final void run() {
		new PrefetchSaveTask(this.owner, this.stream)
				.execute();
	}

}
