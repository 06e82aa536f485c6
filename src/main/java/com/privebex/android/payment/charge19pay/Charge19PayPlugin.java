/*
 * Runs one card payment per pay call. pay stores the order config and the result handler, then
 * shows CardPayDialog, whose pay and close events come back through CardPayListener. submit checks
 * the fields and posts them with the order's id, method and price, and CardPayCallback then calls
 * paid or refused. The done flag, reset in pay, lets only one OK or CANCEL reach the handler. paid
 * sets done before dismissing the dialog, so if the dismissal reports a close, closed finds done
 * set and sends nothing.
 */
package com.privebex.android.payment.charge19pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.privebex.data.json.JsonData;
import com.privebex.lib.internal.ApiClient;
import com.privebex.lib.internal.ResourceLoader;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.util.LogUtil;

import java.util.HashMap;

/**
 * The prepaid-card (19pay) channel: the frame creates the order, this shows CardPayDialog and
 * sends the card number and password with the order's id. OK once the server takes the card;
 * a refused card leaves the dialog open, closing it is CANCEL.
 */
public class Charge19PayPlugin extends AbstractPaymentPlugin {
	private static final String TAG = "Charge19PayPlugin";

	static final String PATH_PAY = "payments/card";

	ResourceLoader res;
	/**
	 * params, handler, activity and dialog are set in pay and read by the callbacks; a new pay
	 * overwrites them, so one payment runs at a time.
	 */
	HashMap<String, Object> params;
	PluginResultHandler handler;
	Activity activity;
	Dialog dialog;
	/** Set once a result has been sent for this pay. */
	boolean done;

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	protected void onInitialize(Context appContext) {
		res = new ResourceLoader(appContext);
		res.addValueResources("privebex/payment", "string", new String[] { "values.xml" });
		res.load();
	}

	@Override
	public void pay(HashMap<String, Object> orderConfig, PluginResultHandler handler) {
		this.params = orderConfig;
		this.handler = handler;
		// The caller must put an Activity under "context"; the dialog and every toast use it, and
		// any other type fails the cast.
		this.activity = (Activity) orderConfig.get("context");
		// Reset so that a new pay on the same plugin instance can report a result again.
		this.done = false;
		dialog = CardPayDialog.createDialog(activity, new CardPayListener(this));
		dialog.show();
	}

	/** The pay button: both fields are needed before anything is sent. */
	void submit(String cardNumber, String password) {
		// Once a result has been sent, further taps send nothing.
		if (done) {
			return;
		}
		// Null becomes empty and surrounding spaces are trimmed, so an entry of only spaces counts
		// as missing.
		cardNumber = cardNumber == null ? "" : cardNumber.trim();
		password = password == null ? "" : password.trim();
		if (cardNumber.length() == 0) {
			toast(res.getString("card_pay_no_number"));
			return;
		}
		if (password.length() == 0) {
			toast(res.getString("card_pay_no_password"));
			return;
		}
		HashMap<String, Object> request = new HashMap<String, Object>();
		// Values come from the frame's order config. The price is sent as its String.valueOf text,
		// so a Float 30.0 is sent as "30.0" and a missing price as "null".
		request.put("order_id", params.get("order.id"));
		request.put("paymethod", params.get("methodid"));
		request.put("price", String.valueOf(params.get("price")));
		request.put("card_no", cardNumber);
		request.put("card_pwd", password);
		LogUtil.debug(TAG, "card pay of order " + params.get("order.id"));
		// The reply comes back through CardPayCallback; the dialog stays up while the request
		// runs.
		ApiClient.request("POST", PATH_PAY, request, 1052929, String.class,
				new CardPayCallback(this));
	}

	/** The server took the card: the order is paid. */
	void paid(String orderId) {
		// A reply that arrives after a close, or a second success, is ignored.
		if (done) {
			return;
		}
		done = true;
		JsonData result = new JsonData();
		result.put("order_id", orderId);
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, result));
		// done was set just above, so if this dismissal reaches closed, no CANCEL follows the OK.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** The card was refused: the player may try another one or close the dialog. */
	void refused(ServerError error) {
		// Only a toast is shown: done stays false and the dialog stays open, so the player can try
		// again. err_detail is appended directly to the text, and a null error adds nothing.
		toast(res.getString("card_pay_failed") + (error == null ? "" : error.err_detail));
	}

	/** The dialog closed without a paid card. */
	void closed() {
		// CANCEL is sent only if neither paid nor an earlier close has already sent a result.
		if (!done) {
			done = true;
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
		}
	}

	private void toast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
