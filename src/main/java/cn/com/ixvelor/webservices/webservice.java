/*
 * Builds a form body from parallel name and value arrays and posts it to the ws_url resource
 * followed by the method name. The UTF-8 body of a 200 answer is kept for getXmlString(). Any
 * other code, or an exception, gives false, and exceptions are also logged. The answer stays until
 * the next successful call on the same instance.
 */
package cn.com.ixvelor.webservices;

import android.content.Context;
import android.util.Log;

import cn.com.ixvelor.ssp.shaoxing.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls one method of the city's web service: the pairs are POSTed form-encoded to ws_url
 * followed by the method's name. Blocks, so callers run it off the UI thread.
 */
public class webservice {
	private final Context context;
	/**
	 * Null until a call succeeds; a failed call leaves the previous answer in place.
	 */
	private String xmlString;

	public webservice(Context context) {
		this.context = context;
	}

	/** True when the server answered 200; its body is then kept for getXmlString(). */
	public boolean callFromweb(String method, String[] names, String[] values) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// values must be at least as long as names; for example {a, b} with {1, "x y"} gives
			// a=1&b=x+y, and empty arrays send an empty body.
			for (int i = 0; i < names.length; i++) {
				if (i > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(names[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(values[i], "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(context.getString(R.string.ws_url) + method)
					.openConnection();
			// Ten seconds each for connecting and reading, so a dead server fails the call rather
			// than holding the worker thread indefinitely.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// The body was written first, so asking for the code sends the request and waits for
			// the answer.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			xmlString = body.toString("UTF-8");
			return true;
		} catch (Exception e) {
			Log.e("webservice", method + " failed", e);
			return false;
		} finally {
			if (conn != null) {
				// Runs on every return path, including the early false ones.
				conn.disconnect();
			}
		}
	}

	public String getXmlString() {
		return xmlString;
	}
}
