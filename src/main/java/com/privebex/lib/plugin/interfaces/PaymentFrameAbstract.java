package com.privebex.lib.plugin.interfaces;

import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.plugin.Plugin;

import java.util.Map;

/**
 * Base of the "payment" plugin.
 */
public abstract class PaymentFrameAbstract extends Plugin implements PaymentFrameworkInterface {

    /** The server's pay config for one channel type (e.g. 89: appid, cpCode, cpid), or null. */
    public abstract Map<String, Object> getPayConfig(int payChannelType);

    /** Keeps plugin as the channel of method (by method.identifier). */
    public abstract void registerPaymentPlugin(PaymentMethod method, AbstractPaymentPlugin plugin);
}
