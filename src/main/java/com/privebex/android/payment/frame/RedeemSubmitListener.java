/*
 * Serves both as the positive button's click listener and as the handler of the redeem request, so
 * the server's answer comes back to the same object that sent the code.
 */
package com.privebex.android.payment.frame;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/**
 * Sends the entered code; an empty entry is refused with a message and the view stays open.
 * The server's answer closes the view and goes to the handler.
 */
final class RedeemSubmitListener implements View.OnClickListener, PluginResultHandler {
    final PaymentFramePlugin frame;
    final Dialog dialog;
    final EditText input;
    final PluginResultHandler handler;

    RedeemSubmitListener(PaymentFramePlugin frame, Dialog dialog, EditText input,
            PluginResultHandler handler) {
        this.frame = frame;
        this.dialog = dialog;
        this.input = input;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        String code = input.getText().toString().trim();
        if (code.length() == 0) {
            Toast.makeText(dialog.getContext(), frame.text("redeem_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled so that a second tap cannot send the code again while the request runs. Any
        // answer dismisses the dialog, so the button is never re-enabled.
        v.setEnabled(false);
        frame.redeem(code, this);
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // dismiss does not fire the cancel listener, so the server's OK or ERROR is the only
        // result the caller gets.
        dialog.dismiss();
        handler.onHandlePluginResult(result);
    }
}
