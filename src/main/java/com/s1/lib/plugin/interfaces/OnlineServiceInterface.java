/*
 * Declares opening the online service page and running the service's accelerate action on an
 * activity.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

/**
 * The online service plugin ("online_service").
 */
public interface OnlineServiceInterface extends BasePluginInterface {

	public void showOnlineService();

	public void runAccelerateByService(Activity activity);

}
