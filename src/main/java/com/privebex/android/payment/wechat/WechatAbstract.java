/*
 * An activity base that WeChat launches with its callback intent. onCreate builds the IWXAPI with
 * the configured app id and lets handleIntent route the intent to onReq or onResp, and onNewIntent
 * does the same when a running instance is relaunched. Only pay responses reach WechatPayPlugin,
 * with WeChat's errCode passed unchanged, and every path ends in finish. The app id comes from
 * SdkManager's loaded config, so loadConfig must have run in this process before WeChat calls
 * back.
 */
package com.privebex.android.payment.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.util.LogUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * Base of the app's wxapi.WXPayEntryActivity: WeChat opens it with the pay response, which is
 * handed to WechatPayPlugin; then it closes.
 */
public abstract class WechatAbstract extends Activity implements IWXAPIEventHandler {

	private static final String logTag = "WechatAbstract";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, getAppId());
		// handleIntent returns false for an intent it does not recognise; the activity then closes
		// at once instead of staying open and empty.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// api is only set in onCreate, hence the null check.
		if (api != null && !api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.debug(logTag, "onResp type=" + resp.getType() + ", errCode=" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			WechatPayPlugin.getInstance().onPayResult(resp.errCode);
		}
		finish();
	}

	private String getAppId() {
		HashMap<String, String> config = SdkManager.getInstance().getPluginConfig("weixin");
		String appId = config == null ? null : config.get("app_id");
		// The weixin plugin's app_id wins; the flat weixin_app_id key is the fallback, and null is
		// returned when neither is set.
		if (TextUtils.isEmpty(appId)) {
			appId = SdkManager.getInstance().getConfig("weixin_app_id");
		}
		return appId;
	}
}
