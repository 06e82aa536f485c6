/*
 * Builds and shows the redeem dialog: a single-line text field in a padded layout, a negative
 * button and a cancel listener sharing one RedeemCancelListener, and a positive button wired to
 * RedeemSubmitListener. It must run on the main thread, which showRedeemView arranges by posting
 * it.
 */
package com.privebex.android.payment.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.util.DisplayUtil;

/** Shows the redeem-code view on the main thread. */
final class ShowRedeemDialogTask implements Runnable {
    final PaymentFramePlugin frame;
    final Activity activity;
    final PluginResultHandler handler;

    ShowRedeemDialogTask(PaymentFramePlugin frame, Activity activity, PluginResultHandler handler) {
        this.frame = frame;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        EditText input = new EditText(activity);
        input.setHint(frame.text("redeem_hint"));
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        LinearLayout layout = new LinearLayout(activity);
        int pad = DisplayUtil.dipToPx(activity, 16);
        // 16 dp on the sides, half of that on top and none below; at density 2, for example, that
        // is 32 px on the sides and 16 px on top.
        layout.setPadding(pad, pad / 2, pad, 0);
        layout.addView(input, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // One instance serves both the negative button and the cancel event, so either path
        // produces the same single CANCEL.
        RedeemCancelListener cancel = new RedeemCancelListener(handler);
        // A null positive listener still creates the button, but getButton can only return it
        // after show.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(frame.text("redeem_title"))
                .setView(layout)
                .setPositiveButton(frame.text("redeem_ok"), (DialogInterface.OnClickListener) null)
                .setNegativeButton(frame.text("redeem_cancel"), cancel)
                .setOnCancelListener(cancel)
                .create();
        dialog.show();
        // Set after show so that a refused entry keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new RedeemSubmitListener(frame, dialog, input, handler));
    }
}
