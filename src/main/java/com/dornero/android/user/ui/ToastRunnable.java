/*
 * Shows the given message as a long toast, using the login dialog's context, when run.
 */
package com.dornero.android.user.ui;

import android.widget.Toast;

   final class ToastRunnable
   implements Runnable
 {
   final LoginDialog dialog;
   final String message;

   ToastRunnable(LoginDialog paramLoginDialog, String paramString)
   {
     this.dialog = paramLoginDialog;
     this.message = paramString;
   }
 
   @Override
   public final void run()
   {
     Toast.makeText(this.dialog.context, message,Toast.LENGTH_LONG).show();
   }
 }
