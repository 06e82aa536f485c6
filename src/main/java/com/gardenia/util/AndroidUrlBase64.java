/*
 * Encodes a string's UTF-8 bytes as URL-safe Base64 with padding and without line breaks. For
 * example, "a" gives "YQ==".
 */
package com.gardenia.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * URL-safe Base64 ('-' and '_' in place of '+' and '/', padded, no line breaks) of a string's
 * UTF-8 bytes.
 */
public class AndroidUrlBase64 {

	/**
	 * Returns the URL-safe Base64 of s's UTF-8 bytes; null gives "".
	 */
	public static String encode(String s) {
		// Null gives "" and not an exception.
		if (s == null) {
			return "";
		}
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
