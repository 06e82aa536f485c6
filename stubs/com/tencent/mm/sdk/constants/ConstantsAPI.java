// Stand-in for Tencent's WeChat SDK (com.tencent.mm.sdk, legacy libammsdk layout): called members only.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
