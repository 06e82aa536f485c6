// Stand-in for the Mofang game host API (com.mofang.api): the platform's exit and app-update
// handler, called by the host.
package com.mofang.api;

public interface ICommonHandler {
	void showExitDlg();

	void onExit(EventArgs args);

	void onExitCanceled(EventArgs args);

	boolean isCustomAppUpdate();

	void customAppUpdate(String extraData, String type, boolean isForce);
}
