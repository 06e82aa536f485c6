package com.privebex.android.payment.charge19pay;

import android.view.View;

/**
 * A {@link View.OnClickListener} that dismisses the card‑pay dialog and clears its static reference.
 */
final class DismissClickListener implements View.OnClickListener {
    final CardPayDialog owner;

    DismissClickListener(CardPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Dismissing runs the dialog's own dismiss listener set in setupDialog.
        CardPayDialog.dialog.dismiss();
        // The next createDialog assigns a new dialog to this field.
        CardPayDialog.dialog = null;
    }
}
