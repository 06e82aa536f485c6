/*
 * On the pay button, reads the texts of CardPayDialog's static card-number and password fields and
 * passes them to the owner's callback onPay. If the callback is null, nothing is called.
 */
package com.privebex.android.payment.charge19pay;

import android.view.View;

/**
 * Hands the entered card number and password of the latest form to the dialog's callback.
 */
final class PayClickListener implements View.OnClickListener {
    final CardPayDialog owner;

    PayClickListener(CardPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onPay(CardPayDialog.cardNumberInput.getText().toString(),
                    CardPayDialog.passwordInput.getText().toString());
        }
    }
}
