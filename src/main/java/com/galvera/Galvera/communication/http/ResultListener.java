package com.galvera.Galvera.communication.http;

/**
 * onData gets the response body as an open InputStream, which the receiver reads and closes.
 */
public interface ResultListener extends RequestListener {
}
