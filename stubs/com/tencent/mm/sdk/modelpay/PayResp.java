// Stand-in for Tencent's WeChat SDK (com.tencent.mm.sdk, legacy libammsdk layout): called members only.
// The answer WXPayEntryActivity receives for a PayReq.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
