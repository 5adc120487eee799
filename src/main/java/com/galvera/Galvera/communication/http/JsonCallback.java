package com.galvera.Galvera.communication.http;

/**
 * onData gets the response body parsed as a JSONObject.
 */
public interface JsonCallback extends RequestListener {
}
