/*
 * Click handler for one entry in the method popup of ChannelSelectDialog. The clicked view's tag
 * holds its ChargeMethod. The handler shows that method's icon and name in the dialog's views,
 * clears the hint text, records the method as the dialog's selection and closes the popup if one
 * is open.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privebex.android.payment.frame.bean.ChargeMethod;

final class MethodPickClickListener implements View.OnClickListener {
	final ChannelSelectDialog dialog;
	final ImageView iconView;
	final TextView nameView;
	final TextView hintView;
	
	MethodPickClickListener(ChannelSelectDialog dialog, ImageView view, TextView view1, TextView view2) {
		this.dialog = dialog;
		this.iconView = view;
		this.nameView = view1;
		this.hintView = view2;
	}
	
	@Override
	public final void onClick(View v) {
        // Each list entry must carry its ChargeMethod as the view tag; any other tag type throws
        // ClassCastException.
        final ChargeMethod pm = (ChargeMethod) v.getTag();
        // 更新支付渠道
        this.iconView.setImageDrawable(dialog.loadDrawable(dialog.iconNames.get(pm.identifier), dialog.iconNames.get(pm.identifier)));
        this.nameView.setText(pm.name);
        this.hintView.setText("");
        // 记录选择的支付渠道
        dialog.selectedMethod = pm;
        // The popup is dismissed and setPopupWindow given null only when a popup exists. Either way,
        // the selection above has already changed.
        if (dialog.popupWindow != null) {
        	dialog.popupWindow.dismiss();
        	ChannelSelectDialog.setPopupWindow(dialog, null);
        }
	}
}
