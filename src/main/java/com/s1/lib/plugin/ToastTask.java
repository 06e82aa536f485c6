/*
 * Shows a short toast of the stored text in the stored context each time it runs; Toast needs a
 * thread with a Looper, normally the UI thread.
 */
package com.s1.lib.plugin;

import android.content.Context;
import android.widget.Toast;

final class ToastTask implements Runnable {

	final Context context;
	final String text;

	ToastTask(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public final void run() {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

}
