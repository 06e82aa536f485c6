/*
 * Provides a balance-based payment channel. pay compares the order's balance with its price and
 * shows an insufficient-balance dialog when the balance is short. Otherwise it shows a loading
 * dialog and posts a create-order request through OrderCreator. PaymentCallback then handles the
 * server reply, reading and writing the package-visible fields price, balance, orderId, methodId
 * and payFrom as well as the dialog references, so pay must have set them first.
 */
package com.privebex.android.payment.ldb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.config.AppConfig;
import com.privebex.lib.internal.ResourceLoader;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.util.DeviceUtil;
import com.privebex.lib.util.LogUtil;
import com.privebex.lib.util.ProductUtil;

import java.util.HashMap;
import java.util.Iterator;

public class LdbPlugin extends AbstractPaymentPlugin {
	private static final String TAG = "LdbPlugin";
	Dialog rechargeDialog;
	Dialog errorDialog;

	float price = 0f;

	Dialog loadingDialog = null;
	String payFrom = "";
	private ResourceLoader resourceLoader = null;
	String orderId = "";
	String methodId;
	String balance;

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean shouldFilter(HashMap<String, Object> orderInfo) {
		// The channel is filtered out on devices that DeviceUtil does not report as supported,
		// even though isEnabled always returns true.
		return !DeviceUtil.isSupportedDevice(SdkManager.getInstance().getContext());
	}

	@Override
	public int getCreateOrderPoint(PaymentMethod PackageConfig) {
		return 4;
	}

	@Override
	protected void onInitialize(Context appContext) {
		// Registers the plugin's string values and drawables under privebex/payment/ldb so the
		// dialogs can resolve them; load runs after both add calls.
		resourceLoader = new ResourceLoader(appContext);
		resourceLoader.addValueResources("privebex/payment/ldb",
				"string", new String[] { "values.xml" });
		resourceLoader.addResourceDirs("privebex/payment/ldb", new String[] { "drawable" });
		resourceLoader.load();
	}

	@Override
	public void pay(HashMap<String, Object> orderConfig,
			PluginResultHandler handler) {
		if (AppConfig.DEBUG)
			Log.i(TAG, orderConfig.toString());
		// The order map must carry price as a Float and balance as a numeric string, otherwise the
		// cast or parseInt below throws.
		price = (Float) orderConfig.get("price");
		balance = (String) orderConfig.get("balance");
		payFrom = (String) orderConfig.get("pay_from");
		LogUtil.info(TAG, " card pay_from = " + payFrom);
		orderId = (String) orderConfig.get("id");
		methodId = (String) orderConfig.get("methodid");

		LogUtil.info(TAG, "balance:" + balance + ",Price:" + price);
		Activity activity = (Activity) orderConfig.get("context");

		// An empty balance, or one below the price, ends here without any handler call; for
		// example, balance "5" with price 6.0 shows the insufficient dialog.
		if (TextUtils.isEmpty(balance)
				|| (Integer.parseInt(balance) < price)) {
			errorDialog = PaymentDialog.createInsufficientDialog(activity, balance);
			errorDialog.show();
			return;
		}

		showLoadDialog(orderConfig, handler);
		createOrder(activity, handler);
	}

	private void showLoadDialog(HashMap<String, Object> orderConfig,
			PluginResultHandler handler) {
		Activity activity = (Activity) orderConfig.get("context");
		loadingDialog = PaymentDialog.createLoadingDialog(activity);
		loadingDialog.show();
	}

	private void createOrder(Activity mActivity, PluginResultHandler handler) {
		OrderCreator.getInstance();
		// methodId must be an integer string because it becomes the request's payment method type.
		int paymentMethodType = Integer.parseInt(methodId);

		HashMap<String, Object> phoneMap = new HashMap<String, Object>();
		// The product id is the product code prefixed with the digit 2.
		phoneMap.put("product_id", "2" + ProductUtil.getProductCode());
		phoneMap.put("p_version", 1);
		Bundle args = mActivity.getIntent().getExtras();
		if (null != args) {
			Iterator<String> Iterator = args.keySet().iterator();
			while (Iterator.hasNext()) {
				String key = Iterator.next();
				// Every launch extra except price is copied into the request, so the order price
				// always comes from the plugin's price field. Other extras can still override
				// request keys, because OrderCreator merges this map last.
				if ("price".equals(key)) {
					continue;
				}
				phoneMap.put(key, args.get(key));
			}
		}
		PaymentCallback callback = new PaymentCallback(this, args, handler, mActivity);
		OrderCreator.createRechargeOrder(paymentMethodType,
				OrderCreator.TYPE_PURCHASE, price, phoneMap, true, callback);
	}

}
