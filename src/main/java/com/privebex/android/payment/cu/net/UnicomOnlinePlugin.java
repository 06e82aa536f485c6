/*
 * Bills through the com.unicom.dcLoader Utils SDK. onAppInit builds a Unipay config from the
 * payment plugin's settings for PAY_CHANNEL_TYPE and initializes the SDK. pay then registers an
 * SMS receiver, normalizes the order id and starts a single-mode purchase whose outcome arrives in
 * UnicomPayResultListener. That listener records stats, shows a toast, notifies the stored result
 * handler and unregisters the receiver, while UnicomSmsReceiver writes smsResultCode through the
 * package-private fields. onInitialize must run before any toast text is looked up.
 */
package com.privebex.android.payment.cu.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.privebex.data.json.JsonData;
import com.privebex.lib.config.AppConfig;
import com.privebex.lib.internal.AssetReader;
import com.privebex.lib.internal.ResourceLoader;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginManager;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.plugin.interfaces.OnAppInitListener;
import com.privebex.lib.plugin.interfaces.PaymentFrameAbstract;
import com.privebex.lib.stats.PaymentStats;
import com.privebex.lib.util.AppUtil;
import com.privebex.lib.util.LogUtil;
import com.privebex.lib.util.RandomUtil;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

public class UnicomOnlinePlugin extends AbstractPaymentPlugin implements
		OnAppInitListener {
	private static final String TAG = "UnicomPlugin";

	// 支付渠道ID
	private static final int PAY_CHANNEL_TYPE = 89;

	/**
	 * 平台订单Id
	 */
	String payId = "";
	String methodId = "";

	/**
	 * 自动生成的Order Id
	 */
	private String generatedOrderId;

	/**
	 * 短信发送结果未知
	 */
	private static final int SMS_RESULT_UNKOWN = 888;

	/**
	 * 短信发送结果代码
	 */
	int smsResultCode = SMS_RESULT_UNKOWN;

	/**
	 * 支付结果处理器
	 */
	private PluginResultHandler resultHandler;

	private Unipay unipayConfig;

	public static final String COMPANY_NAME = "示例游戏工作室";
	public static final String SERVICE_PHONE = "4000000000";

	/**
	 * 订单ID
	 */
	private String orderId;

	private ResourceLoader configLoader;

	/**
	 * 短信发送结果接收器
	 */
	private BroadcastReceiver smsReceiver;

	/**
	 * 支付是否已取消、是否失败
	 */
	private boolean cancelled = false;
	private boolean failed = false;

	/**
	 * Looks up a string from values.xml under privebex/payment/cu/net; configLoader is null until
	 * onInitialize has run.
	 */
	public String getString(String name) {
		return this.configLoader.getString(name);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void onInitialize(Context context) {
		this.configLoader = new ResourceLoader(context);
		this.configLoader
				.addValueResources("privebex/payment/cu/net", "string", new String[] {"values.xml" });
		this.configLoader.load();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
		payId = (String) params.get("id");
		methodId = (String) params.get("methodid");
		PaymentStats.record(payId, PaymentStats.CU_NET_PAY_START,
				methodId);
		this.resultHandler = handler;
		String cu = (String) params.get("cuCode");
		if (TextUtils.isEmpty(cu)) {
			if (this.resultHandler != null) {
				PluginResult result = new PluginResult(
						PluginResult.Status.ERROR, notSupported);
				this.resultHandler.onHandlePluginResult(result);
			}
		} else {
			registerSmsReceiver();

			Context context = (Context) params.get("context");
			String price = params.get("price").toString();
			String billingIndex = (String) params.get("name");
			orderId = (String) params.get("order.id");

			String vacCode = (String) params.get("vacCode");

			// Cleared on each call so a caller-supplied id is never reported alongside an id
			// generated for an earlier purchase.
			generatedOrderId = null;
			if (TextUtils.isEmpty(orderId)) {
				generatedOrderId = RandomUtil.randomString(16);
				orderId = generatedOrderId;
			}

			// 订单号左侧补零至24位
			StringBuffer orderSb = new StringBuffer(orderId);
			// Short ids are left-padded with zeros to 24 characters: a generated 16-character id
			// gets 8 zeros, and an id of 24 or more characters is kept as is. generatedOrderId
			// keeps the unpadded value.
			while (orderSb.length() < 24) {
				orderSb.insert(0, "0");
			}
			orderId = orderSb.toString();
			LogUtil.debug(TAG, "cuCode:" + cu + ", orderId:" + orderId);

			PluginManager.getInstance(null);
			// 此处userInfo使用用户的uid
			String userInfo = (String) SdkManager.getInstance().getValue("user_id");
			// The SDK receives the notify URL before each purchase; userInfo is the user_id value
			// held by SdkManager.
			Utils.getInstances().setBaseInfo(context, true, false,
					getNotifyUrl());
			Utils.getInstances().pay(context, vacCode, cu, billingIndex,
					price, orderId, userInfo, Utils.VacMode.single,
					new UnicomPayResultListener());
		}
	}

	private String getNotifyUrl() {
		// Every "https" in the server base becomes "http", and "unipay_callback" is appended
		// directly with no separator added.
		String notifyUrl = AppConfig.SERVER_URL
				.replace("https", "http") + "unipay_callback";
		LogUtil.info(TAG, "notifyUrl=" + notifyUrl);
		return notifyUrl;
	}

	@Override
	public boolean isEnabled() {
		try {
			Class.forName("com.unicom.dcLoader.Utils", false,
					getClass().getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public String getPayChannelId() {
		// The channel id is the text of the premessable.txt asset.
		return AssetReader.getInstance(getApplicationContext()).readString(
				"premessable.txt");
	}

	/**
	 * 注册短信发送结果回调
	 */
	private void registerSmsReceiver() {
		if (smsReceiver == null) {
			smsReceiver = new UnicomSmsReceiver(this);
		}
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.infinit.multimodebilling.sms");
		getApplicationContext().registerReceiver(smsReceiver, myIntentFilter);
	}

	/**
	 * 注销短信发送结果回调
	 */
	private void unregisterSmsReceiver() {
		// Unregister errors are ignored; a purchase that got no SMS result and was neither
		// cancelled nor failed is then recorded as SMS-unknown.
		if (smsReceiver != null) {
			try {
				getApplicationContext().unregisterReceiver(smsReceiver);
			} catch (Exception localException) {
			}
			smsReceiver = null;
		}
		if ((SMS_RESULT_UNKOWN == smsResultCode) && (!cancelled)
				&& (!failed)) {
			PaymentStats.record(payId, PaymentStats.CU_NET_SMS_UNKNOWN,
					methodId);
		}
	}

	public final class UnicomPayResultListener implements
			Utils.UnipayPayResultListener {

		/**
		 * flag selects the outcome: 1 is success, 2 failure and 3 cancel, each recording stats and
		 * showing the matching toast text from values.xml. flag2 and error are only logged.
		 */
		public final void PayResult(String orderid, int flag, int flag2,
				String error) {
			LogUtil.info(TAG, "flag=" + flag + ";flag2=" + flag2 + ";code=" + orderid
					+ ";error=" + error);
			PluginResult.Status resultType = null;
			switch (flag) {
			case 1:
				LogUtil.info(TAG, "计费请求发送成功");

				PaymentStats.record(payId, PaymentStats.CU_NET_PAY_SUCCESS,
						methodId);

				makeToast(UnicomOnlinePlugin.this
						.getString("tips_purchase_ok"));
				resultType = PluginResult.Status.OK;
				break;
			case 2:
				// failed and cancelled are set here, before unregisterSmsReceiver runs, so it
				// skips the SMS-unknown record.
				failed = true;
				LogUtil.info(TAG, "计费请求发送失败");

				PaymentStats.record(payId, PaymentStats.CU_NET_PAY_FAILED,
						methodId);

				makeToast(UnicomOnlinePlugin.this
						.getString("tips_purchase_failed"));
				resultType = PluginResult.Status.ERROR;
				break;
			case 3:
				cancelled = true;
				LogUtil.info(TAG, "计费请求已取消");

				PaymentStats.record(payId, PaymentStats.CU_NET_PAY_CANCEL,
						methodId);

				makeToast(UnicomOnlinePlugin.this
						.getString("tips_purchase_canceled"));
				resultType = PluginResult.Status.CANCEL;
				break;
			}
			PluginResult result = null;
			// Only success carries data: the padded orderId, sms_statue fixed at -1, and cpparam
			// from generatedOrderId, which is null when the caller supplied an order id.
			if (resultType == PluginResult.Status.OK) {
				JsonData ret = new JsonData();
				ret.put("order_id", orderId);
				ret.put("sms_statue", Integer.valueOf(-1));
				ret.put("cpparam", generatedOrderId);
				result = new PluginResult(resultType, ret);
			} else {
				result = new PluginResult(resultType);
			}
			if (resultHandler != null)
				resultHandler.onHandlePluginResult(result);
			unregisterSmsReceiver();
		}
	}

	@Override
	public void onAppInit(Activity activity) {
		// Without the SDK class on the classpath initialization is skipped, leaving unipayConfig
		// null.
		if (!isEnabled()) {
			Log.e(TAG, "Multimode_UniPay_base.jar not found");
			return;
		}
		this.initUnipay(activity);
		LogUtil.debug(TAG, unipayConfig.toString());
		Utils.getInstances().init(activity, unipayConfig.appid,
				unipayConfig.cpCode, unipayConfig.cpid, unipayConfig.company,
				unipayConfig.phone, unipayConfig.game,
				new UnicomPayResultListener());
	}

	/**
	 * 获取联通配置信息
	 * 
	 * @param activity
	 */
	@SuppressWarnings("unchecked")
	private void initUnipay(Activity activity) {
		// appid, cpCode and cpid come from the payment plugin's config for PAY_CHANNEL_TYPE;
		// company and phone are the class constants and game is the app name from AppUtil.
		Map<String, Object> paymentConfig = ((PaymentFrameAbstract) PluginManager
				.getInstance(activity)
				.getPlugin("payment"))
				.getPayConfig(PAY_CHANNEL_TYPE);
		String appid = (String) paymentConfig.get("appid");
		String cpCode = (String) paymentConfig.get("cpCode");
		String cpid = (String) paymentConfig.get("cpid");

		unipayConfig = new Unipay();
		// 本地多模初始化
		unipayConfig.appid = appid;
		unipayConfig.cpCode = cpCode;
		unipayConfig.cpid = cpid;
		unipayConfig.company = COMPANY_NAME;
		unipayConfig.phone = SERVICE_PHONE;
		unipayConfig.game = AppUtil.getAppName(activity);
	}

	@Override
	public int getOrderType() {
		return 8;
	}
}
