// Stand-in for Tencent's WeChat SDK (com.tencent.mm.sdk, legacy libammsdk layout): called members only.
// Plays the WeChat app: a pay request comes back at once to <app package>.wxapi.WXPayEntryActivity
// as a PayResp; the answer is errCode, -2 (user cancelled) unless a test sets it (0 = paid). A paid
// answer first tells the stand-in server that the prepay id's order is paid, as WeChat's notice would.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import server.PayRoutes;

public final class StandInWXAPI implements IWXAPI {
    static final String EXTRA_COMMAND = "_wxapi_command_type";
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    static final int ERR_USER_CANCEL = -2;

    /** The pay answer's errCode: 0 paid, -1 failed, -2 cancelled (the default). */
    public static int errCode = ERR_USER_CANCEL;

    private final Context context;

    StandInWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        return true;
    }

    /**
     * Always true here, unlike the real SDK, which checks whether the WeChat app is installed.
     */
    public boolean isWXAppInstalled() {
        return true;
    }

    public int getWXAppSupportAPI() {
        return 0x22000001;
    }

    /**
     * This never reaches WeChat: a pay request starts the entry activity at once with the answer
     * already in it, and any other request fails, whereas the real SDK hands requests to the
     * WeChat app.
     */
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq) || context == null) {
            return false;
        }
        if (errCode == 0) {
            PayRoutes.payByRef(((PayReq) req).prepayId);
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_COMMAND, req.getType());
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_ERR_STR, errCode == 0 ? "" : "not paid");
        intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
        context.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND)) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
        handler.onResp(resp);
        return true;
    }
}
