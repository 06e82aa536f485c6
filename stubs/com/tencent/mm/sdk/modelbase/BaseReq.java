// Stand-in for Tencent's WeChat SDK (com.tencent.mm.sdk, legacy libammsdk layout): called members only.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
