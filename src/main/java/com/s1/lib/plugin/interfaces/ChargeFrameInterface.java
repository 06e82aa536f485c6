/*
 * Declares what the charge plugin offers: a charge page by free amount or by fixed price, product
 * purchase, a help dialog, and flags for one-time and successful charges. It also declares notices
 * for a created order and a finished charge page. The page and purchase calls report back through
 * a PluginResultHandler.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * The charge plugin ("charge"): charge page and product purchase.
 */
public interface ChargeFrameInterface extends BasePluginInterface {

	public void showChargeView(String extraInfo, String serverId, PluginResultHandler handler);

	public void showChargeView(float price, String desc, String extraInfo, String serverId,
			PluginResultHandler handler);

	public void purchaseProduct(Activity activity, String productId, PluginResultHandler handler);

	public void showHelpDialog(FragmentActivity activity, int dialogStyle);

	public void setCharegeOnce(boolean isOnce);

	public boolean getCharegeOnce();

	public void setCharegeSuccess(boolean isSuccess);

	public boolean getCharegeSuccess();

	public void orderCreated(String orderId);

	public void onChargePageFinished();

}
