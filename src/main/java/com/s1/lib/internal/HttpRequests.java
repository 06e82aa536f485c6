/*
 * Performs one blocking HTTP exchange per Request over HttpURLConnection and turns it into an
 * HttpResponse. Builder collects the method, URL, timeout, parameters and headers, and build()
 * copies them into a Request. Client.execute encodes the parameters, puts them in the query for
 * GET and DELETE or in a form body otherwise, and reads the body as UTF-8 text whatever the
 * status. Client has no fields, so one shared instance serves every worker.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.net.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP requests of the SDK over HttpURLConnection. Build a Request with Builder and run it
 * with execute(getClient()) on a worker thread.
 */
public final class HttpRequests {

	private static final String TAG = "HttpRequests";

	private static final Client CLIENT = new Client();

	private HttpRequests() {
	}

	public static Client getClient() {
		return CLIENT;
	}

	/**
	 * Sends requests. A transport failure gives a response with status -1 and the error text.
	 */
	public static final class Client {

		Client() {
		}

		public HttpResponse execute(Request request) {
			HttpURLConnection conn = null;
			try {
				String url = request.url;
				// Encoded before the method check, because the same string becomes either the
				// query or the form body.
				String query = encodeParams(request.params);
				boolean hasBody = !"GET".equals(request.method) && !"DELETE".equals(request.method);
				if (!hasBody && query.length() > 0) {
					url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
				}
				if (SkynetConfig.DEBUG_VERSION) {
					Log.d(TAG, request.method + " " + url);
				}
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod(request.method);
				// The long timeout is narrowed to int milliseconds; 15000 passes through
				// unchanged.
				conn.setConnectTimeout((int) request.timeout);
				conn.setReadTimeout((int) request.timeout);
				for (String[] header : request.headers) {
					conn.setRequestProperty(header[0], header[1]);
				}
				// POST and other body methods always send a form body, zero bytes long when there
				// are no parameters.
				if (hasBody) {
					byte[] body = query.getBytes("UTF-8");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
				int code = conn.getResponseCode();
				// HttpURLConnection throws on getInputStream for error statuses, so 4xx and 5xx
				// bodies are read from the error stream, which can be null.
				InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
				String text = in == null ? "" : readAll(in);
				// Any status is returned here, and ResponseParser decides what counts as success.
				return new HttpResponse(code, text);
			} catch (IOException e) {
				if (SkynetConfig.DEBUG_VERSION) {
					Log.w(TAG, "request failed: " + request.url, e);
				}
				// A null message becomes the text 'null'. Exceptions other than IOException are
				// not caught here and reach the caller.
				return new HttpResponse(-1, String.valueOf(e.getMessage()));
			} finally {
				if (conn != null) {
					// Runs on every path, the failure path included.
					conn.disconnect();
				}
			}
		}

	}

	/**
	 * A built request; see Builder.
	 */
	public static final class Request {
		final String method;
		final String url;
		final long timeout;
		final HashMap params;
		final List<String[]> headers;

		Request(Builder b) {
			this.method = b.method;
			this.url = b.url;
			this.timeout = b.timeout;
			// The parameter map is kept by reference and is only encoded when execute runs.
			this.params = b.params;
			// The header list is copied, so headers added to the Builder after build() do not
			// reach this Request.
			this.headers = new ArrayList<String[]>(b.headers);
		}

		public HttpResponse execute(Client client) {
			return client.execute(this);
		}
	}

	public static final class Builder {
		String method = "GET";
		String url;
		/**
		 * Defaults to HttpHelper's 15-second timeout unless setTimeout overrides it.
		 */
		long timeout = HttpHelper.TIMEOUT;
		HashMap params;
		final List<String[]> headers = new ArrayList<String[]>();

		/**
		 * An absolute http(s) URL is kept; a path is resolved against the server URL of the config.
		 * The auth mode does not change the URL.
		 */
		public static String buildUrl(String url, int authMode) {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				return url;
			}
			String base = SkynetConfig.getServerUrl();
			if (base == null) {
				throw new IllegalStateException("server_url is not configured");
			}
			return base + (url.startsWith("/") ? url.substring(1) : url);
		}

		public Builder() {
		}

		public Builder setMethod(String method) {
			// Upper-casing lets 'get' or 'delete' match the checks in Client.execute that keep
			// those methods bodiless.
			this.method = method.toUpperCase();
			return this;
		}

		/**
		 * The request does not read the auth mode: the caller signs with its own Authorization
		 * header.
		 */
		public Builder setAuthMode(int authMode) {
			return this;
		}

		public Builder setTimeout(long timeout) {
			this.timeout = timeout;
			return this;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setParams(HashMap params) {
			this.params = params;
			return this;
		}

		public Builder addHeader(String name, String value) {
			headers.add(new String[] { name, value });
			return this;
		}

		public Request build() {
			// Only the URL is required; the method defaults to GET, and params and headers may be
			// empty.
			if (url == null) {
				throw new IllegalStateException("no url");
			}
			return new Request(this);
		}
	}

	/**
	 * Joins key=value pairs with '&', each side URL-encoded as UTF-8, in the HashMap's iteration
	 * order, which is not fixed. Example: {name='a b', x=null} gives 'name=a+b'.
	 */
	static String encodeParams(HashMap params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Object o : params.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				// A null value drops the whole pair rather than sending an empty value.
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this only wraps a checked exception.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// The whole body is buffered and then decoded as UTF-8, whatever charset the server
			// declares.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			// The stream is closed even when a read fails.
			in.close();
		}
	}

}
