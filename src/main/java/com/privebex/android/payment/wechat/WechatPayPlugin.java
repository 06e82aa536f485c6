/*
 * Runs WeChat payments through one shared plugin instance. pay checks the config, the network,
 * whether the WeChat client is installed and its API level. It records the order id, method id and
 * source, then createPreOrder shows a progress dialog and posts payments/create. WechatPayCallback
 * hands the reply to createOrder, which builds and signs a PayReq and sends it to the WeChat
 * client. The outcome arrives later through onPayResult. That method reads the fields and handler
 * set by the latest pay call, so a new pay overwrites what an earlier one left.
 */
package com.privebex.android.payment.wechat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.privebex.android.PriveBex;
import com.privebex.android.payment.ldb.OrderCreator;
import com.privebex.android.payment.wechat.bean.Payment;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.internal.ApiClient;
import com.privebex.lib.internal.PayResultListener;
import com.privebex.lib.internal.RequestCallback;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.stat.PayStatistics;
import com.privebex.lib.util.LogUtil;
import com.privebex.lib.util.NetworkUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * pay: request create order</br>order callback: start pay
 */
public class WechatPayPlugin extends AbstractPaymentPlugin implements PayResultListener {

	private static final String logTag = "WechatPayPlugin";
	private static final String channelKey = "weixin";
	/**
	 * A zero-length array used only as the monitor for creating the singleton.
	 */
	private static byte[] lock = new byte[0];
	/**
	 * Static, so registration with the WeChat API runs at most once per process: on the first pay
	 * call where isEnabled is true. That is also the point where wxApi is assigned.
	 */
	private static boolean registered = false;
	private static WechatPayPlugin instance = null;
	private static IWXAPI wxApi;

	private Activity activity;
	/**
	 * Package-private so WechatPayCallback reports to the same handler; each pay call replaces it.
	 */
	PluginResultHandler resultHandler;
	/**
	 * Holds either the "weixin" plugin config or a map built from the global app id and partner
	 * id. createPreOrder and createOrder read it, and shouldFilter reassigns it.
	 */
	private HashMap<String, String> appConfig;
	private String payFrom = "";
	private String orderId = "";
	private String methodId = "";

	private WechatPayPlugin() {
	}

	/**
	 * Double-checked creation: the second null check inside the lock stops two threads that both
	 * saw null from creating two instances.
	 */
	public static WechatPayPlugin getInstance() {
		long st = System.currentTimeMillis();
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new WechatPayPlugin();
				}
			}
		}
		LogUtil.debug("leaderboard",
				"init UserPlugin take time:" + (System.currentTimeMillis() - st));
		return instance;
	}

	/**
	 * appConfig must already be set, which pay does before it calls this.
	 */
	private void registerToWeixin(Context context) {
		String app_id = appConfig.get("app_id");

		LogUtil.debug(logTag, "registerToWeixin weixin_app_id: " + app_id);

		wxApi = WXAPIFactory.createWXAPI(context, app_id);
		if (wxApi != null)
			wxApi.registerApp(app_id);
	}

	@Override
	protected void onInitialize(Context context) {

	}

	/**
	 * Code 0 counts as success and any other code as failure. When no handler is set, nothing is
	 * reported and no statistics event is recorded.
	 */
	public void onPayResult(int errorCode) {
		LogUtil.debug(logTag, "onPayResult " + errorCode);
		if (resultHandler != null) {
			if (errorCode == 0) {
				resultHandler.onHandlePluginResult(new PluginResult(
						PluginResult.Status.OK));
				PayStatistics.onPayEvent(orderId, PayStatistics.EVENT_WECHAT_PAY_SUCCESS,
						payFrom, methodId);
			} else {
				resultHandler.onHandlePluginResult(new PluginResult(
						PluginResult.Status.ERROR, "购买失败"));
				PayStatistics.onPayEvent(orderId, PayStatistics.EVENT_WECHAT_PAY_FAIL,
						payFrom, methodId);
			}
		}
	}

	@Override
	public void pay(HashMap<String, Object> payConfig, PluginResultHandler handler) {
		// These are kept in fields because onPayResult, which runs later, reuses them for
		// statistics.
		orderId = (String) payConfig.get("id");
		methodId = (String) payConfig.get("methodid");
		appConfig = SdkManager.getInstance().getPluginConfig(channelKey);
		// Fallback path: both global keys must be non-empty. Otherwise ERROR is reported and pay
		// returns before any registration or network work.
		if(appConfig == null) {
			String partner_id = SdkManager.getInstance().getConfig("wechat_partnerid");
			String app_id = SdkManager.getInstance().getConfig("weixin_app_id");
			if(TextUtils.isEmpty(app_id) || TextUtils.isEmpty(partner_id)) {
				if (handler != null) {
					handler.onHandlePluginResult(new PluginResult(
							PluginResult.Status.ERROR, "微信配置错误"));
				}
				return;
			} else {
				appConfig = new HashMap<String, String>();
				appConfig.put("app_id", app_id);
				appConfig.put("partner_id", partner_id);
			}
		}
		if (!registered && isEnabled()) {
			Context context = SdkManager.getInstance().getContext();
			registerToWeixin(context);
			registered = true;
		}
		payFrom = (String) payConfig.get("pay_from");
		LogUtil.debug(logTag, " Wechat pay_from = " + payFrom);
		// The start event is recorded only for payments from the SDK source.
		if(payFrom.equals(PayStatistics.PAY_FROM_SDK)) {
			PayStatistics.onPayEvent(orderId, PayStatistics.EVENT_WECHAT_PAY_START,
					payFrom, methodId);
		}
		
		
		// The handler is stored here so the error results below, and every later callback, go to
		// this call's handler.
		this.resultHandler = handler;
		activity = (Activity) payConfig.get("context");

		// When no activity was passed, the network check is skipped.
		if (activity != null) {
			// 判断网络
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				makeToast("网络不给力呀,请检查网络后重试");
				// 网络错误
				if (resultHandler != null) {
					resultHandler.onHandlePluginResult(new PluginResult(
							PluginResult.Status.ERROR, "网络错误"));
				}
				return;
			}
		}

		// 是否装了微信客户端
		if (!wxApi.isWXAppInstalled()) { // 未安装微信客户端
			makeToast("请安装微信客户端");
			if (resultHandler != null) {
				resultHandler.onHandlePluginResult(new PluginResult(
						PluginResult.Status.ERROR, "请安装微信客户端"));
			}
			return;
		}

		// 微信支持的版本
		boolean supportVer = wxApi.getWXAppSupportAPI() >= 0x22000001;
		// The client's reported API level is compared with a fixed minimum; below it, the payment
		// stops with an error.
		if (!supportVer) {
			makeToast("微信版本太低，不支持微信支付");
			if (resultHandler != null) {
				resultHandler.onHandlePluginResult(new PluginResult(
						PluginResult.Status.ERROR, "微信版本太低，不支持微信支付"));
			}
			return;
		}

		createPreOrder(payConfig);
	}

	private void createPreOrder(HashMap<String, Object> payConfig) {
		Activity activity = (Activity) payConfig.get("context");

		// price must be present as a Float. A value of -1 skips everything: no dialog, no request
		// and no result to the handler.
		float price = (Float) payConfig.get("price");

		if (price != -1) {
			String goods = (String) payConfig.get("id");
			// The dialog cannot be cancelled, so it stays up until WechatPayCallback dismisses it
			// on reply.
			final ProgressDialog dialog = new ProgressDialog(activity);
			dialog.setMessage("正在创建订单，请稍候...");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("product_id", goods);
			params.put("p_version", 1);
			params.put("appid", appConfig.get("app_id"));

			// type为3或特定支付来源时使用另一种订单类型
			int orderType = OrderCreator.TYPE_PURCHASE;
			// The recharge order type is used for online-charge products or for web or scan
			// sources. In that case every extra of the launching activity's intent is copied into
			// params.
			if((Integer) payConfig.get("type") == PriveBex.Product.TYPE_ONLINE_CHARGE
					|| PayStatistics.PAY_FROM_WEB.equals(payFrom)
					|| PayStatistics.PAY_FROM_SCAN.equals(payFrom)) {
				orderType = OrderCreator.TYPE_RECHARGE;
				//添加额外信息给创建订单
				Bundle bundle = this.activity.getIntent().getExtras();
				if(bundle!=null) {
					// "price" is removed because params are merged last. An extra named "price"
					// would otherwise replace the price set in updateParams.
					bundle.remove("price");
					Set<String> bundleKeys = bundle.keySet();
					for (String key : bundleKeys) {
						params.put(key, bundle.get(key));
					}
				}
			}			
			// 创建预订单
			WechatPayManager.getInstance();
			// The callback gets payConfig, not params, so it reads extraInfo and serverId from the
			// caller's original config.
			RequestCallback callback = new WechatPayCallback(this, dialog, payConfig);

			HashMap<String, Object> updateParams = new HashMap<String, Object>();
			updateParams.put("type", String.valueOf(orderType));
			updateParams.put("recharge", String.valueOf(price));
			updateParams.put("quantity", 1);
			SdkManager.getInstance();
			updateParams.put("channel_id", SdkManager.getChannelId());
			updateParams.put("paymethod", "79");
			updateParams.put("price", String.valueOf(price));
			updateParams.put("auth_game_type", SdkManager.getInstance().getConfig("game_type"));
			updateParams.put("cli_ver", SdkManager.getInstance().getConfig("sdk_version"));

			if (params != null) {
				// Because params are merged last, any key in them overrides the same key set
				// above. For example, an intent extra "type" would replace the order type string.
				updateParams.putAll(params);
			}

			// The request is asynchronous: its reply is parsed into a Payment and delivered to
			// onSuccess or onError of the callback.
			ApiClient.request("POST", "payments/create", updateParams,
					1052929, Payment.class, callback);
		}
	}

	/**
	 * Called from WechatPayCallback.onSuccess. It combines appConfig with the server's Payment; a
	 * null payment is reported as ERROR instead of being sent.
	 */
	final void createOrder(Payment payment) {

		if (payment == null) {
			if (resultHandler != null) {
				resultHandler.onHandlePluginResult(new PluginResult(
						PluginResult.Status.ERROR, "Payment is Empty!"));
			}
		} else {
			LogUtil.debug(logTag, payment.toString());
			PayReq req = new PayReq();
			req.appId = appConfig.get("app_id");
			req.partnerId = appConfig.get("partner_id");
			req.prepayId = payment.ref_no;
			req.nonceStr = payment.noncestr;
			req.timeStamp = payment.timestamp;
			req.packageValue = "Sign=" + payment.package_value;

			// genSign joins the pairs in list order, so this order, sorted by key name, decides
			// the signed text. appkey is part of the signature but is never set on req.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", req.appId));
			signParams.add(new BasicNameValuePair("appkey", payment.appkey));
			signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
			signParams.add(new BasicNameValuePair("package", req.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
			req.sign = genSign(signParams);
			wxApi.sendReq(req);
		}
	}

	/**
	 * Joins the pairs as name=value with '&' between and none at the end, then hashes the text
	 * with SignUtil.sha1. For example, [a=1, b=2] becomes "a=1&b=2". The loop leaves i at size-1
	 * for the last pair, so at least one pair is required; createOrder always passes seven.
	 */
	private String genSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		int i;
		for (i = 0; i < params.size() - 1; i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append(params.get(i).getName());
		sb.append('=');
		sb.append(params.get(i).getValue());

		String appSign = SignUtil.sha1(sb.toString());
		Log.d(logTag, "genSign, sha1 = " + appSign);
		return appSign;
	}

	/**
	 * Checks that the WeChat SDK class can be loaded without initializing it. Any Throwable counts
	 * as not available.
	 */
	@Override
	public boolean isEnabled() {
		// 检查是否存在类名
		boolean installed = false;
		try {
			Class.forName("com.tencent.mm.sdk.openapi.IWXAPI", false, getClass()
					.getClassLoader());
			installed = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return installed;
	}

	@Override
	public boolean shouldFilter(HashMap<String, Object> payConfig) { // 依赖于网络
		// Returns true when there is no network, or when the "weixin" plugin config is missing or
		// lacks app_id or partner_id. The global fallback keys used by pay are not checked here.
		// This also replaces appConfig, including any fallback map that pay built.
		boolean filter = false;

		boolean noNetwork = false;
		Context context = SdkManager.getInstance().getContext();
		if (!NetworkUtil.isNetworkAvailable(context)) {
			noNetwork = true;
		}

		boolean noConfig = false;
		appConfig = SdkManager.getInstance().getPluginConfig(channelKey);
		if (appConfig == null || appConfig.get("app_id") == null
				|| appConfig.get("partner_id") == null) {
			noConfig = true;
			LogUtil.debug(logTag, "wechat appid、partner_id is empty");
		}

		filter = noNetwork || noConfig;
		return filter;
	}


	@Override
	public int getCreateOrderPoint(PaymentMethod mtd) {
		return 4;
	}

}
