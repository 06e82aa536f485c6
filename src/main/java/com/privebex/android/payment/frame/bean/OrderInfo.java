/*
 * Carries the PriveBex.Product that the charge page's order is for; it holds nothing else.
 */
package com.privebex.android.payment.frame.bean;

import com.privebex.android.PriveBex;

/**
 * The order the charge page is paying for.
 */
public class OrderInfo {
	public PriveBex.Product product;
}
