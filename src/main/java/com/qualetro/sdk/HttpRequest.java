/*
 * Posts a string body to a URL on a new thread for each call, reads the whole reply as UTF-8 text
 * and hands it to an HttpListener on the main thread. Any exception, including the one
 * getInputStream throws for an HTTP error status, is only logged, and then the listener is never
 * called.
 */
package com.qualetro.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 在子线程中 POST 请求体，应答文本回到主线程交给 HttpListener
public class HttpRequest {
	static String TAG = "HttpRequest";
	private String url;
	private String body;

	public HttpRequest(String url, String body) {
		this.url = url;
		this.body = body;
	}

	public void requestHttp(final HttpListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					// read gives -1 at the end of the stream, which stops the loop; the 4096-byte
					// buffer only sets the size of each chunk.
					for (int n; (n = in.read(buf)) > 0; ) {
						reply.write(buf, 0, n);
					}
					in.close();
					final String result = reply.toString("UTF-8");
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							listener.onResult(result);
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "request to " + url + " failed: " + e);
				}
			}
		}).start();
	}
}
