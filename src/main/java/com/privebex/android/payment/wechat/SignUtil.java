/*
 * Hashes text with SHA-1 and renders the 20-byte digest as 40 lowercase hex characters; null input
 * and any digest or encoding failure give null rather than an exception.
 */
package com.privebex.android.payment.wechat;

import java.security.MessageDigest;

/**
 * Client-side signature of the WeChat pay request.
 */
final class SignUtil {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private SignUtil() {
	}

	/**
	 * Lowercase hex SHA-1 of the UTF-8 bytes; null if the digest is unavailable.
	 */
	static String sha1(String text) {
		if (text == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] hash = digest.digest(text.getBytes("UTF-8"));
			char[] out = new char[hash.length * 2];
			for (int i = 0; i < hash.length; i++) {
				// Masking after the shift drops the sign extension of negative bytes: 0xAB is -85,
				// -85 >> 4 is -6, and -6 & 0x0f is 10, giving a; the low nibble 0x0b then gives b.
				out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[hash[i] & 0x0f];
			}
			return new String(out);
		} catch (Exception e) {
			return null;
		}
	}

}
