// Stand-in for the Mofang game host API (com.mofang.api): the platform's login handler, called by
// the host.
package com.mofang.api;

public interface ILoginHandler {
	void onLogin(EventArgs args);

	void onLoginError(EventArgs args);

	void onLoginCompleted(EventArgs eventArg);

	void logout();

	boolean isAccountManager();

	void onAccountManage(EventArgs args);

	void showUserCenter();

	void setFloatBtnVisible(boolean bVisible);

	void onPlatformInit();

	boolean isNeedPlatformInit();

	void onEnterGame(String e);

	String getChannelInfo();
}
