package com.privebex.android.payment.frame.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privebex.android.payment.frame.bean.ChargeMethod;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The method-list dialog: price panels, the chosen method and its hint popup.
 */
final class ChannelSelectDialog extends Dialog {

	/** Icon file name by method identifier. */
	final HashMap<Integer, String> iconNames = new HashMap<Integer, String>();

	ChargeMethod selectedMethod;
	PopupWindow popupWindow;

	private ChannelSelectDialog(Context context) {
		super(context);
	}

	static ChannelSelectDialog create(PriveBexActivity activity, String title, float amount,
			String unit, ArrayList<ChargeMethod> methods, boolean directCharge, String balance,
			ChargeDialogCallback callback) {
		throw new UnsupportedOperationException("not yet");
	}

	/** The named icon, or the fallback when there is none. */
	Drawable loadDrawable(String name, String fallback) {
		throw new UnsupportedOperationException("not yet");
	}

	static void access$3300(ChannelSelectDialog dialog, PopupWindow popup) {
		dialog.popupWindow = popup;
	}

	/** Selects the price panel. */
	static void access$3600(ChannelSelectDialog dialog, RelativeLayout panel, ImageView icon,
			TextView title, TextView subtitle, float amount) {
		throw new UnsupportedOperationException("not yet");
	}

	/** Shows the hint popup under view. */
	static void access$3700(ChannelSelectDialog dialog, TextView view) {
		throw new UnsupportedOperationException("not yet");
	}
}
