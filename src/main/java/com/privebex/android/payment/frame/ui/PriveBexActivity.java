/*
 * Runs one charge from request to result. start() parks the caller's handler in a static map under
 * a page number and launches the page; onCreate takes the handler back and fetches the method
 * list, offering the last method first when one is stored. preparePayment fills payParams,
 * startPaymentPlugin creates the server order or leaves that to the channel, and pay() runs the
 * plugin. Results from PaymentPluginHandler, onActivityResult, the dialogs and the lifecycle all
 * funnel through notifyTransaction, which rewrites order payloads and sets finished so the handler
 * hears at most one final status.
 */
package com.privebex.android.payment.frame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privebex.android.PriveBex;
import com.privebex.android.payment.frame.PaymentFramePlugin;
import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.android.payment.frame.bean.ChargeMethodsWrapper;
import com.privebex.android.payment.frame.bean.OrderInfo;
import com.privebex.android.payment.ldb.Payment;
import com.privebex.data.json.JsonData;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.internal.ApiClient;
import com.privebex.lib.internal.RequestCallback;
import com.privebex.lib.internal.ResourceLoader;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.Plugin;
import com.privebex.lib.plugin.PluginManager;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.stats.Analytics;
import com.privebex.lib.util.LogUtil;
import com.privebex.lib.util.PrefUtils;
import com.privebex.lib.util.ProductUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The charge page: lists the payment methods, creates the order and runs the chosen payment
 * plugin, then reports the transaction.
 */
public class PriveBexActivity extends Activity {
	private static final String TAG = "PriveBexActivity";

	/**
	 * Request flags passed unchanged to both server calls of this page: the method list and the
	 * order creation.
	 */
	static final int FLAGS = 1052929;

	/** The server's method list (JSON text: result, balance). */
	static final String PATH_METHODS = "payments/methods";

	/** getCreateOrderPoint of a channel that creates its order itself. */
	static final int ORDER_BY_PLUGIN = 4;

	/** Intent extra: the page's number in sHandlers. */
	static final String EXTRA_PAGE = "page";

	/** Handlers of the pages started and not yet created, by page number. */
	private static final HashMap<Integer, PluginResultHandler> sHandlers = new HashMap<Integer, PluginResultHandler>();
	/**
	 * Incremented before each use under sHandlers' lock, so the first page is 1, and the default 0
	 * read for a missing extra never finds a handler.
	 */
	private static int sNextPage;

	/** Answer of the order creation. */
	interface PaymentResultCallback {
		void onPaymentSuccess(Map<String, Object> data);

		void onPaymentFailure(String message);
	}

	/** Params handed to the payment plugin's pay(). */
	final HashMap<String, Object> payParams = new HashMap<String, Object>();

	/**
	 * The method list; PaymentPluginHandler checks whether it is showing to tell a plugin that was
	 * cancelled back to the list from a page that was cancelled.
	 */
	Dialog chargeDialog;
	/**
	 * The last-payment dialog from showLastPaymentDialog; showPaymentList dismisses it before
	 * loading the full list.
	 */
	Dialog paymentDialog;
	ProgressDialog progressDialog;
	ResourceLoader res;
	/**
	 * True from an OK until a repeatable charge goes back to the list; while it is true, a
	 * plugin's CANCEL is no longer dropped.
	 */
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

	/** Who hears the transaction's results. */
	PluginResultHandler handler;
	/**
	 * Looked up once in onCreate, and every use checks it for null; with none, no plugin is found,
	 * so startPaymentPlugin only shows a toast.
	 */
	PaymentFramePlugin frame;
	/** The channel paying now, its method and price. */
	AbstractPaymentPlugin paymentPlugin;
	int paymentMethod;
	float paymentPrice;
	/** Set once OK, ERROR or CANCEL has been reported. */
	boolean finished;

	/**
	 * Opens the charge page for a request of the payment frame: "price" (Float, -1 for none), "desc",
	 * "extra_info", "server_id", "identifier" (a product, or null for a charge), "choose_server"
	 * (Integer, PriveBex.PAY_BEFORE_CREATED or PAY_AFTER_CREATED), optionally "type" (Integer, the
	 * product type). The result goes to the handler.
	 */
	public static void start(Activity from, HashMap<String, Object> request,
			PluginResultHandler handler) {
		// With nothing to start from, the handler hears ERROR at once and neither a page nor a map
		// entry is made.
		if (from == null) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "no activity"));
			return;
		}
		Intent intent = new Intent(from, PriveBexActivity.class);
		Object price = request.get("price");
		// A missing or non-numeric price becomes -1: the product then costs 0, and
		// showLastPaymentDialog goes straight to the full list.
		intent.putExtra("price", price instanceof Number ? ((Number) price).floatValue() : -1f);
		putText(intent, request, "desc");
		putText(intent, request, "extra_info");
		putText(intent, request, "server_id");
		putText(intent, request, "identifier");
		Object chooseServer = request.get("choose_server");
		intent.putExtra("choose_server", chooseServer instanceof Number
				? ((Number) chooseServer).intValue() : PriveBex.PAY_BEFORE_CREATED);
		// Left out unless numeric, so onCreate picks the type from whether an identifier was
		// given.
		if (request.get("type") instanceof Number) {
			intent.putExtra("type", ((Number) request.get("type")).intValue());
		}
		// The counter and the map change together under one lock, so two starts never share a page
		// number.
		synchronized (sHandlers) {
			sNextPage++;
			sHandlers.put(sNextPage, handler);
			intent.putExtra(EXTRA_PAGE, sNextPage);
		}
		from.startActivity(intent);
	}

	private static void putText(Intent intent, HashMap<String, Object> request, String key) {
		Object value = request.get(key);
		if (value != null) {
			intent.putExtra(key, String.valueOf(value));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		res = new ResourceLoader(this);
		res.addValueResources("privebex/payment", "string", new String[] { "values.xml" });
		res.addResourceDirs("privebex/payment", new String[] { "drawable" });
		res.load();

		Intent intent = getIntent();
		synchronized (sHandlers) {
			// Removing the entry makes it one-shot: a second onCreate for the same intent finds no
			// handler.
			handler = sHandlers.remove(intent.getIntExtra(EXTRA_PAGE, 0));
		}
		// finished is set before finish(), so onDestroy does not report CANCEL to a null handler,
		// and pay() and notifyTransaction do nothing.
		if (handler == null) {
			// recreated without the caller that started it: nobody to report to
			finished = true;
			finish();
			return;
		}
		frame = (PaymentFramePlugin) PluginManager.getInstance(null).getPlugin("payment");
		float price = intent.getFloatExtra("price", -1f);
		String desc = intent.getStringExtra("desc");
		String identifier = intent.getStringExtra("identifier");
		extraInfo = intent.getStringExtra("extra_info");
		serverId = intent.getStringExtra("server_id");
		payType = intent.getIntExtra("choose_server", PriveBex.PAY_BEFORE_CREATED);
		// No identifier means an online charge and an identifier means a consumable product,
		// unless the request gave a type.
		int type = intent.getIntExtra("type", identifier == null
				? PriveBex.Product.TYPE_ONLINE_CHARGE : PriveBex.Product.TYPE_LEISURE_CONSUMABLE);
		dialogTitle = desc != null && desc.length() > 0 ? desc : res.getString("charge_title");
		unit = res.getString("charge_unit");

		// a charge is bought under the recharge product, as the coin channel does
		JsonObject product = new JsonObject();
		product.addProperty("identifier", identifier != null ? identifier
				: "2" + ProductUtil.getProductCode());
		product.addProperty("name", dialogTitle);
		// A price of -1 (none) is stored as 0 in the product; a positive price is kept.
		product.addProperty("price", price > 0 ? price : 0f);
		product.addProperty("type", type);
		orderInfo = new OrderInfo();
		orderInfo.product = new Gson().fromJson(product, PriveBex.Product.class);

		// Plugins get onCreate only on this path, after a handler was found.
		for (Plugin p : paymentPlugins()) {
			((AbstractPaymentPlugin) p).onCreate(this, savedInstanceState);
		}

		// Only a positive stored method id, as rememberPayment writes it, takes the last-payment
		// path; anything else opens the full list.
		float last = PrefUtils.getFloat("last_payment_method");
		if (last > 0) {
			PaymentMethod method = new PaymentMethod();
			method.identifier = (int) last;
			method.flag = (long) PrefUtils.getFloat("last_payment_flag");
			requestMethods(new LastPaymentCheckCallback(this, method, price));
		} else {
			showPaymentList(price);
		}
	}

	/** Asks the server for the method list. */
	void requestMethods(RequestCallback callback) {
		// Shared by the last-payment check and the full list; the answer arrives through the given
		// callback.
		ApiClient.request("GET", PATH_METHODS, null, FLAGS, String.class, callback);
	}

	/** Runs the payment plugin with payParams. */
	void pay() {
		// Nothing runs once the page has reported a final result, or when startPaymentPlugin found
		// no plugin.
		if (finished || paymentPlugin == null) {
			return;
		}
		LogUtil.debug(TAG, "pay " + paymentMethod + " " + payParams);
		try {
			// A fresh PaymentPluginHandler per run, so its paid flag starts false for every
			// attempt.
			paymentPlugin.pay(payParams, new PaymentPluginHandler(this));
		} catch (RuntimeException e) {
			LogUtil.error(TAG, "pay " + paymentMethod + ": " + e);
			// A plugin that throws ends the page with ERROR, carrying the exception text.
			notifyTransaction(new PluginResult(PluginResult.Status.ERROR, String.valueOf(e)));
		}
	}

	/**
	 * Reports the transaction's result to the caller of the charge page. Payloads of created or
	 * paid orders become one JsonObject {extral_info, server_id, order_id}; OK, ERROR and CANCEL
	 * end the page, and later results are dropped, except that a paid charge leads back to the
	 * method choice unless the payment frame charges once.
	 */
	void notifyTransaction(PluginResult result) {
		// Late results, such as a plugin answering after the page has ended, are dropped here.
		if (finished) {
			return;
		}
		PluginResult.Status status = result.getStatus();
		if (status == PluginResult.Status.CREATED_ORDER || status == PluginResult.Status.OK) {
			JsonObject payload = orderPayload(result.getRawMessage());
			if (status == PluginResult.Status.CREATED_ORDER) {
				// a channel's own order: the OK that follows carries its id
				payParams.put("order.id", payload.get("order_id").getAsString());
				if (orderInfo.product.type != PriveBex.Product.TYPE_ONLINE_CHARGE
						&& payType != PriveBex.PAY_AFTER_CREATED) {
					// as ChargeOrderCallback: only charges and pay-after-created orders are told
					return;
				}
			}
			// The raw message is replaced by the rewritten payload the handler will read.
			result = new PluginResult(status, payload);
		}
		if (status == PluginResult.Status.OK) {
			paymentSucceeded = true;
			rememberPayment();
			// A charge repeats unless the frame charges once. The OK is swallowed,
			// paymentSucceeded goes back to false and the list is reloaded at the page's original
			// price, so the page stays open.
			if (orderInfo.product.type == PriveBex.Product.TYPE_ONLINE_CHARGE && frame != null
					&& !frame.isChargeOnce()) {
				// the charge's order was told when it was created: back to the method choice
				paymentSucceeded = false;
				dismiss(chargeDialog);
				showPaymentList(getIntent().getFloatExtra("price", -1f));
				return;
			}
		}
		// Every status but CREATED_ORDER ends the page; finished is set before close(), so the
		// onDestroy that finish() causes sends no second CANCEL.
		if (status != PluginResult.Status.CREATED_ORDER) {
			finished = true;
			close();
		}
		LogUtil.debug(TAG, "result " + result);
		handler.onHandlePluginResult(result);
	}

	/** The order's payload as the PriveBex handlers read it. */
	JsonObject orderPayload(Object raw) {
		JsonObject src = null;
		if (raw instanceof JsonObject) {
			src = (JsonObject) raw;
		} else if (raw instanceof JsonData) {
			src = ((JsonData) raw).toJsonObject();
		}
		// Copies every field of a JsonObject or JsonData payload, then forces the three keys.
		// Example: raw {extra_info:"a", order_id:"7"} with serverId null gives {order_id:"7",
		// extral_info:"a", server_id:""}, with extra_info removed. Any other raw type yields only
		// the three keys.
		JsonObject out = new JsonObject();
		if (src != null) {
			for (Map.Entry<String, JsonElement> e : src.entrySet()) {
				out.add(e.getKey(), e.getValue());
			}
		}
		Object orderId = payParams.get("order.id");
		out.addProperty("extral_info", text(src, "extral_info", text(src, "extra_info", extraInfo)));
		out.addProperty("server_id", text(src, "server_id", serverId));
		out.addProperty("order_id", text(src, "order_id", orderId == null ? null : String.valueOf(orderId)));
		out.remove("extra_info");
		return out;
	}

	private static String text(JsonObject src, String key, String fallback) {
		// Absent keys and JSON null both fall back, and a null fallback becomes "", so the three
		// keys are always strings.
		if (src != null && src.has(key) && !src.get(key).isJsonNull()) {
			return src.get(key).getAsString();
		}
		return fallback == null ? "" : fallback;
	}

	/** A paid order: its method and price are offered first next time. */
	private void rememberPayment() {
		// Ids of 0 or below are not remembered, which keeps onCreate's last > 0 test meaningful.
		if (paymentMethod <= 0) {
			return;
		}
		// Stored as floats because onCreate reads them back with getFloat; the flag is 0 when the
		// frame has no such method.
		PrefUtils.putFloat("last_payment_price", paymentPrice);
		PrefUtils.putFloat("last_payment_method", paymentMethod);
		PaymentMethod method = frame == null ? null : frame.getPaymentMethod(paymentMethod);
		PrefUtils.putFloat("last_payment_flag", method == null ? 0f : method.flag);
	}

	/** Closes every dialog of the page and the page. */
	private void close() {
		hideProgress(this);
		// The list's popup is dismissed separately, before the dialog itself.
		if (chargeDialog instanceof ChannelSelectDialog) {
			((ChannelSelectDialog) chargeDialog).dismissPopup();
		}
		dismiss(chargeDialog);
		dismiss(paymentDialog);
		finish();
	}

	private static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	void showPaymentList(float price) {
		dismiss(paymentDialog);
		requestMethods(new ChargeMethodsCallback(this, price));
	}

	/** Offers the last method at price, with the way to the full list. */
	void showLastPaymentDialog(ChargeMethod method, float price) {
		// The negated test also catches NaN; for example, -1 (no price) shows the full list
		// instead.
		if (!(price > 0)) {
			showPaymentList(price);
			return;
		}
		lastPaymentMethod = method.identifier;
		ChargeDialogDefaultListener listener = new ChargeDialogDefaultListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(dialogTitle);
		builder.setMessage(String.format(res.getString("charge_last_payment"), method.name,
				ChannelSelectDialog.formatPrice(price)));
		builder.setPositiveButton(res.getString("charge_last_pay"),
				new LastPaymentClickListener(listener, method.identifier, price));
		// -1 here is the full-list choice; both buttons carry the same price.
		builder.setNeutralButton(res.getString("charge_other_methods"),
				new LastPaymentClickListener(listener, -1, price));
		builder.setNegativeButton(res.getString("charge_cancel"), new DismissDialogClickListener(this));
		builder.setOnCancelListener(new CancelDialogListener(this));
		paymentDialog = builder.create();
		paymentDialog.show();
	}

	/** Fills payParams for method at price. */
	void preparePayment(int method, float price) {
		paymentMethod = method;
		paymentPrice = price;
		// Clearing also drops the order.id of an earlier attempt, so an old id is not carried into
		// the next one.
		payParams.clear();
		Map<String, Object> config = frame == null ? null : frame.getPayConfig(method);
		if (config != null) {
			// Method config goes in first, so the fixed keys below override any entry with the
			// same name.
			payParams.putAll(config);
		}
		PriveBex.Product product = orderInfo.product;
		payParams.put("context", this);
		payParams.put("id", product.identifier);
		payParams.put("methodid", String.valueOf(method));
		payParams.put("price", Float.valueOf(price));
		payParams.put("goodsPrice", String.valueOf(price));
		payParams.put("type", Integer.valueOf(product.type));
		payParams.put("desc", dialogTitle);
		payParams.put("name", product.name);
		// balance is put only when known, while extraInfo and serverId are put even when null.
		if (balance != null) {
			payParams.put("balance", balance);
		}
		payParams.put("extraInfo", extraInfo);
		payParams.put("serverId", serverId);
	}

	void countWithMethod(int method, String from) {
		Analytics.track(orderInfo.product.identifier, from, String.valueOf(method));
	}

	/** Creates the order when the method needs one first, then pays. */
	void startPaymentPlugin() {
		if (finished) {
			return;
		}
		paymentPlugin = frame == null ? null : frame.getPaymentPlugin(paymentMethod);
		// With no plugin for the method, a toast is shown and the page stays open for another
		// choice.
		if (paymentPlugin == null) {
			Toast.makeText(this, res.getString("charge_method_unavailable"), Toast.LENGTH_SHORT).show();
			return;
		}
		// frame is non-null here, since a null frame gave a null plugin above; a channel that
		// creates its own order is paid without a server order.
		if (paymentPlugin.getCreateOrderPoint(frame.getPaymentMethod(paymentMethod)) == ORDER_BY_PLUGIN) {
			pay();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		PriveBex.Product product = orderInfo.product;
		params.put("type", product.type == PriveBex.Product.TYPE_ONLINE_CHARGE ? "8"
				: String.valueOf(paymentPlugin.getOrderType()));
		params.put("recharge", String.valueOf(paymentPrice));
		params.put("price", String.valueOf(paymentPrice));
		params.put("quantity", 1);
		params.put("channel_id", SdkManager.getChannelId());
		params.put("paymethod", String.valueOf(paymentMethod));
		params.put("auth_game_type", SdkManager.getInstance().getConfig("game_type"));
		params.put("cli_ver", SdkManager.getInstance().getSdkVersion());
		params.put("product_id", product.identifier);
		params.put("p_version", 1);
		params.put("extra_info", extraInfo);
		params.put("server_id", serverId);
		// The plugin gets the params before the request is sent.
		paymentPlugin.orderCreateBeforePaid(params);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(res.getString("charge_creating_order"));
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, res.getString("charge_cancel"),
				new CancelDialogClickListener(this));
		progressDialog.setOnCancelListener(new CancelDialogListener(this));
		progressDialog.show();
		ApiClient.request("POST", "payments/create", params, FLAGS, Payment.class,
				new ChargeOrderCallback(this, new ActivityPaymentCallback(this)));
	}

	/** Hides the order-creation progress; may be called more than once. */
	static void hideProgress(PriveBexActivity activity) {
		// Checks isShowing, so close() and onDestroy can both call it after the order request has
		// ended.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	/** The payment plugins, to which the page's lifecycle is forwarded. */
	private static java.util.List<Plugin> paymentPlugins() {
		return PluginManager.getInstance(null).findPlugins(AbstractPaymentPlugin.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without a running plugin, activity results are ignored.
		if (paymentPlugin == null) {
			return;
		}
		boolean success;
		try {
			// The plugin judges the result; a throw counts as failure and is reported as ERROR.
			success = paymentPlugin.isTransactionSuccess(requestCode, resultCode, data);
		} catch (RuntimeException e) {
			LogUtil.error(TAG, "isTransactionSuccess: " + e);
			success = false;
		}
		notifyTransaction(new PluginResult(success ? PluginResult.Status.OK
				: PluginResult.Status.ERROR));
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (Plugin p : paymentPlugins()) {
			((AbstractPaymentPlugin) p).onResume(this);
		}
	}

	@Override
	protected void onPause() {
		// Plugins hear onPause before the activity does, and onResume after it.
		for (Plugin p : paymentPlugins()) {
			((AbstractPaymentPlugin) p).onPause(this);
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		for (Plugin p : paymentPlugins()) {
			((AbstractPaymentPlugin) p).onWindowFocusChanged(this, hasFocus);
		}
	}

	/**
	 * super is not called, and the CANCEL closes the page through notifyTransaction; after a final
	 * result, the key does nothing.
	 */
	@Override
	public void onBackPressed() {
		// no dialog is up (the list is still loading): leave the page
		notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
	}

	@Override
	protected void onDestroy() {
		for (Plugin p : paymentPlugins()) {
			((AbstractPaymentPlugin) p).onDestroy(this);
		}
		if (!finished) {
			// closed by the system before a result: the caller still hears of it
			finished = true;
			hideProgress(this);
			dismiss(chargeDialog);
			dismiss(paymentDialog);
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
		}
		super.onDestroy();
	}
}
