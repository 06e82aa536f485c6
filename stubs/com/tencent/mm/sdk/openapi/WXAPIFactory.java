// Stand-in for Tencent's WeChat SDK (com.tencent.mm.sdk, legacy libammsdk layout): called members only.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    /**
     * appId is ignored in this stub, unlike the real factory, which keeps it.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context);
    }
}
