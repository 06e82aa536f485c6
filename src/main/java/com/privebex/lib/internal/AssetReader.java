/*
 * Singleton that reads a whole asset file as trimmed UTF-8 text. The first getInstance call fixes
 * the application context it uses, and later calls ignore their argument.
 */
package com.privebex.lib.internal;

import android.content.Context;

import com.privebex.lib.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files from the app's assets.
 */
public final class AssetReader {
    private static final String TAG = "AssetReader";

    private static AssetReader instance;

    private final Context context;

    private AssetReader(Context context) {
        this.context = context;
    }

    public static synchronized AssetReader getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton does not hold on to an
            // activity.
            instance = new AssetReader(context.getApplicationContext());
        }
        return instance;
    }

    /** The asset's UTF-8 text without surrounding blanks, or null when it cannot be read. */
    public String readString(String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while (-1 != (len = in.read(buffer))) {
                out.write(buffer, 0, len);
            }
            // Decoding waits until all bytes are read, so a multi-byte character is never split;
            // trim also removes a trailing newline.
            return new String(out.toByteArray(), "UTF-8").trim();
        } catch (IOException e) {
            // A missing or unreadable asset is logged and gives null, which callers must check
            // for.
            LogUtil.error(TAG, "cannot read asset " + assetName + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    // The stream is closed on every path; a failure while closing is ignored.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
