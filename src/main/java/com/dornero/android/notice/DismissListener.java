/*
 * Click listener that closes its NoticeDialog, which runs the dialog's save-and-report steps.
 */
package com.dornero.android.notice;

import android.view.View;

final class DismissListener implements View.OnClickListener {

	final NoticeDialog dialog;

	DismissListener(NoticeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
