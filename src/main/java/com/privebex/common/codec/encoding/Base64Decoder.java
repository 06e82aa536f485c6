/*
 * Decodes text with Android's Base64 in DEFAULT mode; malformed input makes Base64.decode throw
 * IllegalArgumentException.
 */
package com.privebex.common.codec.encoding;

import android.util.Base64;

/**
 * Plain Base64 (RFC 2045, line breaks allowed).
 */
public class Base64Decoder {

    public byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
