// Stand-in for Tencent's WeChat SDK (com.tencent.mm.sdk, legacy libammsdk layout): called members only.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
