/*
 * Gson fills each public field from the JSON property of the same name; toString prints every
 * field except appkey.
 */
package com.privebex.android.payment.wechat.bean;

import com.privebex.lib.internal.ResponseModel;

/**
 * Reply of payments/create for a WeChat pay: the order id and the prepay fields of the pay
 * request.
 */
public class Payment extends ResponseModel {

	public String id;
	/** prepay id */
	public String ref_no;
	public String noncestr;
	public String timestamp;
	public String package_value;
	public String appkey;

	@Override
	public String toString() {
		return "Payment [id=" + id + ", ref_no=" + ref_no + ", noncestr=" + noncestr
				+ ", timestamp=" + timestamp + ", package_value=" + package_value + "]";
	}
}
