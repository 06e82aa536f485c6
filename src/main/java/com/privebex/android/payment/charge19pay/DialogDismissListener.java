/*
 * Calls the owning CardPayDialog's callback onClose on every dismissal of the dialog, whether by
 * button, back key or code; nothing happens while that callback is null.
 */
package com.privebex.android.payment.charge19pay;

import android.content.DialogInterface;

/**
 * Tells the callback that the card-pay dialog has closed, whatever dismissed it.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final CardPayDialog owner;

    DialogDismissListener(CardPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (owner.callback != null) {
            owner.callback.onClose();
        }
    }
}
