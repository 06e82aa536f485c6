/*
 * Plain data holder with public fields; getFlag returns the same bit mask as the flag field for
 * the supported-channel test.
 */
package com.privebex.lib.bean;

/**
 * A payment method as the server lists it: its identifier (e.g. 79 WeChat, 132 balance), name and
 * flag bits; a channel is offered when its flag shares a bit with the supported channels.
 */
public class PaymentMethod {
    public int identifier;
    public String name;
    public long flag;

    public long getFlag() {
        return flag;
    }
}
