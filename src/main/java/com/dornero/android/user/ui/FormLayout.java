/*
 * Each add method creates a view, adds it below the others at full width with an 8 dp top gap, and
 * returns it so the caller can keep a reference. The static helpers trim field text and check it
 * against fixed patterns, and refuse shows a message without changing any field; the dialogs use
 * these to validate before sending.
 */
package com.dornero.android.user.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.util.DensityUtil;
import com.dornero.android.user.impl.UserPlugin;

/**
 * A vertical form of the account pages: texts, input fields and buttons, with their texts from the
 * user plugin's string table.
 */
public class FormLayout extends LinearLayout
{
  final UserPlugin plugin;
  final DensityUtil dimens;

  public FormLayout(Context paramContext, UserPlugin paramUserPlugin)
  {
    super(paramContext);
    this.plugin = paramUserPlugin;
    this.dimens = new DensityUtil(paramContext);
    setOrientation(VERTICAL);
    // 16 dp of padding on every side, converted to pixels for this screen.
    int i = dimens.dip2px(16.0F);
    setPadding(i, i, i, i);
  }

  private LinearLayout.LayoutParams rowParams(int paramHeight)
  {
    // Width fills the parent; a height of -2 is WRAP_CONTENT, which addText uses.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paramHeight);
    localLayoutParams.topMargin = dimens.dip2px(8.0F);
    return localLayoutParams;
  }

  TextView addText(String paramString)
  {
    TextView localTextView = new TextView(getContext());
    localTextView.setText(paramString);
    localTextView.setTextColor(Color.parseColor("#333333"));
    localTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
    addView(localTextView, rowParams(-2));
    return localTextView;
  }

  /** An input field with the hint of that key; a password field hides its text. */
  EditText addField(String paramHintKey, boolean paramPassword)
  {
    EditText localEditText = new EditText(getContext());
    localEditText.setHint(plugin.getString(paramHintKey));
    localEditText.setSingleLine(true);
    // Only password fields get the password input type; others keep EditText's default.
    if (paramPassword)
      localEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    // Fields and buttons share a fixed 44 dp height.
    addView(localEditText, rowParams(dimens.dip2px(44.0F)));
    return localEditText;
  }

  Button addButton(String paramTextKey, View.OnClickListener paramOnClickListener)
  {
    Button localButton = new Button(getContext());
    localButton.setText(plugin.getString(paramTextKey));
    localButton.setOnClickListener(paramOnClickListener);
    addView(localButton, rowParams(dimens.dip2px(44.0F)));
    return localButton;
  }

  /** The trimmed text of a field. */
  static String text(TextView paramTextView)
  {
    // For example " 123 " becomes 123, so the validators never see spaces at the ends.
    return paramTextView.getText().toString().trim();
  }

  /** Shows the message of that key; the caller then sends nothing. */
  void refuse(String paramKey)
  {
    plugin.makeToast(plugin.getString(paramKey));
  }

  static boolean isPassword(String paramString)
  {
    // matches needs the whole string to fit, 6 to 16 non-space characters, so abc123 passes while
    // abc 12 or abc12 fails.
    return paramString.matches("\\S{6,16}");
  }

  static boolean isPhone(String paramString)
  {
    // 1 followed by ten digits, eleven in all, such as 13912345678.
    return paramString.matches("1\\d{10}");
  }

  static boolean isCode(String paramString)
  {
    // 4 to 8 digits only: 12345 passes, while 12a45 or 123 fails.
    return paramString.matches("\\d{4,8}");
  }
}
