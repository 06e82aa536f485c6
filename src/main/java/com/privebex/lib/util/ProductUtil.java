/*
 * Looks up the game's product code in the SdkManager config on every call; nothing is cached here.
 */
package com.privebex.lib.util;

import com.privebex.lib.internal.SdkManager;

/**
 * Product facts from the SDK config.
 */
public final class ProductUtil {

    private ProductUtil() {
    }

    /** The game's product code (config "product_code"). */
    public static String getProductCode() {
        return SdkManager.getInstance().getConfig("product_code");
    }
}
