/*
 * Plain holder for the billing settings that initUnipay gathers and onAppInit passes to the SDK's
 * init; toString lists every field for the debug log.
 */
package com.privebex.android.payment.cu.net;

import com.privebex.lib.internal.BaseEntity;

public class Unipay extends BaseEntity {
	// 计费appid
	public String appid;
	// 计费点
	public String cpCode;
	// 计费方id
	public String cpid;
	// 公司名称
	public String company;
	// 客服电话
	public String phone;
	// 游戏名称
	public String game;

	@Override
	public String toString() {
		return "Unipay [appid=" + appid + ", cpCode=" + cpCode + ", cpid="
				+ cpid + ", company=" + company + ", phone=" + phone
				+ ", game=" + game + "]";
	}
}
