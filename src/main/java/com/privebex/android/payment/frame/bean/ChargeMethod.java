package com.privebex.android.payment.frame.bean;

import com.privebex.lib.bean.PaymentMethod;

/**
 * One entry of the server's charge-method list (identifier, name, flag).
 */
public class ChargeMethod extends PaymentMethod {
}
