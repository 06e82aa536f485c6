/*
 * Declares the product queries the "payment" plugin answers: what a purchased product grants and
 * whether it was bought.
 */
package com.privebex.lib.plugin.interfaces;

/**
 * The "payment" plugin: the framework that runs purchases over the payment channels.
 */
public interface PaymentFrameworkInterface {
    /** JSON array text of the items a purchased product gives, "[]" when none. */
    String getGivensForProduct(String productIdentifier);

    boolean isProductPurchased(String productIdentifier);
}
