/*
 * Builds the OAuth 1.0 Authorization header for one request. It gathers the oauth_* parameters and
 * merges them with the URL's query parameters into one sorted, percent-encoded string. It then
 * signs method, base URL and that string with HMAC-SHA1, and writes the oauth_* values plus the
 * signature into the header. Keys and tokens are read from SkynetCache on every call, so a header
 * reflects the login state when it is built. Each call draws a fresh nonce and timestamp, so two
 * headers for the same URL differ.
 */
package com.s1.lib.internal;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the OAuth 1.0 (HMAC-SHA1) Authorization header of a request from the consumer key/secret
 * and, once logged in, the access token/secret in SkynetCache. The signature covers the method,
 * the URL without its query, the query parameters and the oauth_* parameters.
 */
public final class AuthorizationHelper {

	private static final SecureRandom RANDOM = new SecureRandom();

	private AuthorizationHelper() {
	}

	/**
	 * The header signed with the consumer key and, when one is cached, the access token.
	 */
	public static String buildHeader(String method, String url) {
		return buildHeader(method, url, true);
	}

	/**
	 * The header signed with the consumer key, and with the cached access token only when withToken
	 * is set (HttpHelper passes its FLAG_USER_AUTH bit).
	 */
	public static String buildHeader(String method, String url, boolean withToken) {
		SkynetCache cache = SkynetCache.get();
		String consumerKey = nonNull(cache.getConsumerKey());
		String consumerSecret = nonNull(cache.getConsumerSecret());
		String token = withToken ? cache.getAccessToken() : null;
		String tokenSecret = withToken ? cache.getTokenSecret() : null;

		List<String[]> oauth = new ArrayList<String[]>();
		oauth.add(new String[] { "oauth_consumer_key", consumerKey });
		// A negative long prints as unsigned hex, so the nonce is 1 to 16 hex digits.
		oauth.add(new String[] { "oauth_nonce", Long.toHexString(RANDOM.nextLong()) });
		oauth.add(new String[] { "oauth_signature_method", "HMAC-SHA1" });
		oauth.add(new String[] { "oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000) });
		if (token != null && token.length() > 0) {
			oauth.add(new String[] { "oauth_token", token });
		}
		oauth.add(new String[] { "oauth_version", "1.0" });

		String baseUrl = url;
		List<String> pairs = new ArrayList<String>();
		int q = url.indexOf('?');
		if (q >= 0) {
			baseUrl = url.substring(0, q);
			for (String part : url.substring(q + 1).split("&")) {
				if (part.length() == 0) {
					continue;
				}
				int eq = part.indexOf('=');
				String k = eq < 0 ? part : part.substring(0, eq);
				String v = eq < 0 ? "" : part.substring(eq + 1);
				// Query parts are decoded and then re-encoded, so the signature does not depend on
				// how the caller encoded the URL: "q=a+b" and "q=a%20b" both become "q=a%20b". A
				// part without '=' is signed with an empty value.
				pairs.add(encode(decode(k)) + "=" + encode(decode(v)));
			}
		}
		for (String[] p : oauth) {
			pairs.add(encode(p[0]) + "=" + encode(p[1]));
		}
		// The pairs are sorted as whole encoded "key=value" strings in plain string order.
		Collections.sort(pairs);
		StringBuilder normalized = new StringBuilder();
		for (String pair : pairs) {
			if (normalized.length() > 0) {
				normalized.append('&');
			}
			normalized.append(pair);
		}
		String baseString = method.toUpperCase() + "&" + encode(baseUrl) + "&"
				+ encode(normalized.toString());
		// Without a token secret the key is the encoded consumer secret plus "&", for example
		// "cs&". A cached token secret is still added when oauth_token was left out because the
		// token was empty.
		String key = encode(consumerSecret) + "&" + encode(nonNull(tokenSecret));

		StringBuilder header = new StringBuilder("OAuth ");
		for (String[] p : oauth) {
			// Only the oauth_* parameters go into the header, in insertion order; query parameters
			// are signed but stay in the URL.
			header.append(p[0]).append("=\"").append(encode(p[1])).append("\", ");
		}
		header.append("oauth_signature=\"").append(encode(sign(key, baseString))).append('"');
		return header.toString();
	}

	static String sign(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			// NO_WRAP keeps the Base64 signature on one line, so it cannot split the header.
			return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("HMAC-SHA1 unavailable", e);
		}
	}

	/**
	 * RFC 3986 percent-encoding as OAuth requires.
	 */
	static String encode(String s) {
		try {
			// URLEncoder does form encoding, which the replacements turn into RFC 3986 form: "a
			// b*~" becomes "a+b*%7E" and then "a%20b%2A~". A literal "+" was already encoded as
			// "%2B", so the first replace never touches it.
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s) {
		try {
			// URLDecoder also turns "+" into a space, and a malformed "%" escape throws
			// IllegalArgumentException out of buildHeader.
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

}
