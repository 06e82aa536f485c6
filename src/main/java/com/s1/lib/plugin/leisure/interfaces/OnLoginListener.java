package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.interfaces.UserInterface;

/**
 * 登录监听器
 */
public interface OnLoginListener {

	/**
	 * 登录成功回调
	 * 
	 * @param ui 用户接口
	 */
	public abstract void onUserLoggedIn(UserInterface ui);

}
