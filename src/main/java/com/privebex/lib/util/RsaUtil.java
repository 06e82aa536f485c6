/*
 * Declares the RSA decryption entry point; it throws UnsupportedOperationException for every
 * input, so callers must handle the exception.
 */
package com.privebex.lib.util;

/**
 * RSA helpers. Decoding the SDK's encrypted assets is not provided: the call always fails, so the
 * callers take their plain-text fallback.
 */
public final class RsaUtil {

    private RsaUtil() {
    }

    public static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
        throw new UnsupportedOperationException("decryption of encrypted assets is not provided");
    }
}
