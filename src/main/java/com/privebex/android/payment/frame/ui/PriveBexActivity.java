package com.privebex.android.payment.frame.ui;

import android.app.Activity;
import android.app.Dialog;

import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.android.payment.frame.bean.ChargeMethodsWrapper;
import com.privebex.android.payment.frame.bean.OrderInfo;
import com.privebex.lib.internal.ResourceLoader;
import com.privebex.lib.plugin.PluginResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The charge page: lists the payment methods, creates the order and runs the chosen payment
 * plugin, then reports the transaction.
 */
public class PriveBexActivity extends Activity {

	/** Answer of the order creation. */
	interface PaymentResultCallback {
		void onPaymentSuccess(Map<String, Object> data);

		void onPaymentFailure(String message);
	}

	/** Params handed to the payment plugin's pay(). */
	final HashMap<String, Object> payParams = new HashMap<String, Object>();

	Dialog chargeDialog;
	Dialog paymentDialog;
	ResourceLoader res;
	boolean paymentSucceeded;

	/** Identifier of the method used last time. */
	int lastPaymentMethod;

	OrderInfo orderInfo;
	ChargeMethodsWrapper chargeMethods;
	String balance;
	boolean hasBalance;
	boolean directChargeSupported;
	String dialogTitle;
	String unit;
	String extraInfo;
	String serverId;

	/** PriveBex.PAY_BEFORE_CREATED or PAY_AFTER_CREATED. */
	int payType;

	/** Runs the payment plugin with payParams. */
	void pay() {
		throw new UnsupportedOperationException("not yet");
	}

	/** Reports the transaction's result to the caller of the charge page. */
	void notifyTransaction(PluginResult result) {
		throw new UnsupportedOperationException("not yet");
	}

	void showPaymentList(float price) {
		throw new UnsupportedOperationException("not yet");
	}

	void showLastPaymentDialog(ChargeMethod method, float price) {
		throw new UnsupportedOperationException("not yet");
	}

	/** Fills payParams for method at price. */
	void preparePayment(int method, float price) {
		throw new UnsupportedOperationException("not yet");
	}

	void countWithMethod(int method, String from) {
		throw new UnsupportedOperationException("not yet");
	}

	/** Creates the order when the method needs one first, then pays. */
	void startPaymentPlugin() {
		throw new UnsupportedOperationException("not yet");
	}

	/** Hides the order-creation progress; may be called more than once. */
	static void access$2300(PriveBexActivity activity) {
		throw new UnsupportedOperationException("not yet");
	}
}
