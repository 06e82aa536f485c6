/*
 * Reads the manager's popupWindow only when it runs, so it acts on whichever popup is current at
 * that moment.
 */
package com.dornero.android.user.preventInfatuate;

import android.view.View;

/**
 * Closes the manager's popup, if it is showing, once the delay has passed.
 */
final class DelayedPopupTask
  implements Runnable
{
  final PreventInfatuateManager manager;
  final View anchor;

  DelayedPopupTask(PreventInfatuateManager paramPreventInfatuateManager, View paramView)
  {
    this.manager = paramPreventInfatuateManager;
    this.anchor = paramView;
  }

  @Override
  public final void run()
  {
    // The null and isShowing checks make a late run harmless when no popup exists or it was
    // already closed.
    if ((this.manager.popupWindow != null) && (this.manager.popupWindow.isShowing()))
      this.manager.popupWindow.dismiss();
  }
}
