package com.dornero.android.user.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The account settings page: security level, password and bound phone.
 */
public class SkynetSettingsActivity extends Activity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    throw new UnsupportedOperationException("not yet");
  }
}
