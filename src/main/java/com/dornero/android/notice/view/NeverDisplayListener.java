/*
 * Writes straight into the Notice object the page was built from, so that same object carries the
 * choice to whatever holds the notice list.
 */
package com.dornero.android.notice.view;

import android.widget.CompoundButton;

import com.dornero.android.notice.bean.NoticeContent;

/**
 * Keeps a notice's "don't show again" box in its neverDisplay flag.
 */
final class NeverDisplayListener implements CompoundButton.OnCheckedChangeListener {

	final NoticeContent.Notice notice;

	NeverDisplayListener(NoticeContent.Notice notice) {
		this.notice = notice;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		notice.neverDisplay = isChecked;
	}

}
