/*
 * Lets the price panels of ChannelSelectDialog share one listener class. Each instance is bound at
 * construction to a single panel's layout, icon, title and subtitle views and its amount. This way
 * selectPricePanel learns which panel was tapped without reading the clicked view.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Click handler for one price panel. Each click passes the panel's views and fixed amount,
 * unchanged, to selectPricePanel.
 */
final class PricePanelClickListener implements View.OnClickListener {
	final ChannelSelectDialog dialog;
	final RelativeLayout layout;
	final ImageView iconView;
	final TextView titleView;
	final TextView subtitleView;
	final float amount;
	
	PricePanelClickListener(ChannelSelectDialog dialog, RelativeLayout layout, ImageView view, TextView view1, TextView view2, float f1) {
		this.dialog = dialog;
		this.layout = layout;
		this.iconView = view;
		this.titleView = view1;
		this.subtitleView = view2;
		this.amount = f1;
	}
	
	@Override
	public final void onClick(final View v) {
		ChannelSelectDialog.selectPricePanel(dialog, layout, iconView, titleView, subtitleView, amount);
	}
}
