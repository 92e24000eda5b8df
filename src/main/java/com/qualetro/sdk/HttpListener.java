/*
 * Receives the reply text of an HttpRequest on the main thread, and is never called when the
 * request fails.
 */
package com.qualetro.sdk;

public interface HttpListener {
	void onResult(String result);
}
