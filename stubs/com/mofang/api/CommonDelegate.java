// Stand-in for the Mofang game host API (com.mofang.api): the host's common delegate. The wait view
// and toasts are not drawn by a game engine here; they are kept and logged.
package com.mofang.api;

import java.util.ArrayList;
import java.util.List;

public class CommonDelegate {
	private boolean mWaitViewShown = false;
	private int mWaitViewType = 0;
	private final List<String> mToasts = new ArrayList<String>();

	public synchronized void showWaitView(int type) {
		mWaitViewShown = true;
		mWaitViewType = type;
		MofangAPI.record("showWaitView " + type);
	}

	public synchronized void hideWaitView() {
		mWaitViewShown = false;
		MofangAPI.record("hideWaitView");
	}

	public synchronized void showToast(String text, int duration) {
		mToasts.add(text);
		MofangAPI.record("toast: " + text);
	}

	public synchronized boolean isWaitViewShown() {
		return mWaitViewShown;
	}

	/** The type the wait view was last shown with. */
	public synchronized int getWaitViewType() {
		return mWaitViewType;
	}

	public synchronized List<String> getToasts() {
		return new ArrayList<String>(mToasts);
	}
}
