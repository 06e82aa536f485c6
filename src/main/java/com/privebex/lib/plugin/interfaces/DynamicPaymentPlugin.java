package com.privebex.lib.plugin.interfaces;

/**
 * Base of a payment channel that the game registers at run time (PriveBex.registerPaymentPlugin).
 */
public abstract class DynamicPaymentPlugin extends AbstractPaymentPlugin {
}
