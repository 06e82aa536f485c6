/*
 * Builds the login dialog from LayoutHelper parts. Its buttons reach onAction through
 * LoginViewClickListener, its dialog events go to LoginViewListener, and the dialog is registered
 * in plugin.userLoginDialogs. Each action either swaps in the find-password panel, starts a guest
 * login wrapped by GuestResultHandler, or sends a LoginParams whose listener routes the result
 * back into onLoginResult. showLoginView must run before any other method, since the others use
 * the dialog, form, fields and buttons it creates.
 */
package com.dornero.android.user.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.ui.FindBackPwdPanel;

/**
 * Builds and shows the login view of the user plugin on the given context: account and password
 * fields, log in, quick login, register, guest and find password. An empty account or password is
 * refused with a message and nothing is sent. Cancelling the view hands CANCEL to the login call.
 */
public class UiTool {
	static final String TAG = "UiTool";

	/**
	 * The action codes are also indexes into buttons (code minus one), so they must stay 1 to 5
	 * with no gaps.
	 */
	static final int ACTION_LOGIN = 1;
	static final int ACTION_QUICK = 2;
	static final int ACTION_REGISTER = 3;
	static final int ACTION_GUEST = 4;
	static final int ACTION_FIND_PWD = 5;

	private final Context context;
	private final UserPlugin plugin;
	/**
	 * Set by showLoginView; it hosts the dialog and every view built for it.
	 */
	Activity activity;
	Dialog dialog;
	LinearLayout form;
	EditText accountEdit;
	EditText passwordEdit;
	TextView messageView;
	final Button[] buttons = new Button[5];
	/** The find-password panel while it replaces the form, else null. */
	View findPwdPanel;
	UserPlugin.LoginListener listener;

	public UiTool(Context context, UserPlugin plugin) {
		this.context = context;
		this.plugin = plugin;
	}

	/**
	 * Shows the login view. needCutOver fills in the last login's name. listener, when not null,
	 * gets the result of a login made from it.
	 */
	public void showLoginView(boolean needCutOver, UserPlugin.LoginListener listener) {
		this.listener = listener;
		// The host is the given context when that is an activity, else the plugin's activity, else
		// the current activity from SkynetCache.
		activity = context instanceof Activity ? (Activity) context : plugin.getActivity();
		if (activity == null) {
			activity = SkynetCache.get().getCurrentActivity();
		}
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		form = buildForm(needCutOver);
		dialog.setContentView(form);
		LoginViewListener viewListener = new LoginViewListener(this, plugin);
		dialog.setOnCancelListener(viewListener);
		dialog.setOnDismissListener(viewListener);
		dialog.setOnKeyListener(viewListener);
		// The dialog is registered before show, and LoginViewListener.onDismiss takes it out
		// again, so a dismissed view leaves the list.
		plugin.userLoginDialogs.add(dialog);
		dialog.show();
	}

	private LinearLayout buildForm(boolean needCutOver) {
		LayoutHelper layout = new LayoutHelper(activity, plugin);
		LinearLayout root = layout.loginPanel(plugin.getString("login_title"));

		accountEdit = new EditText(activity);
		accountEdit.setHint(plugin.getString("login_account_hint"));
		accountEdit.setSingleLine(true);
		if (needCutOver && plugin.getUserHelper().getLastNickname() != null) {
			accountEdit.setText(plugin.getUserHelper().getLastNickname());
		}
		root.addView(accountEdit);

		passwordEdit = new EditText(activity);
		passwordEdit.setHint(plugin.getString("login_password_hint"));
		passwordEdit.setSingleLine(true);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		root.addView(passwordEdit);

		messageView = new TextView(activity);
		messageView.setTextColor(plugin.getColor("login_error"));
		messageView.setVisibility(View.GONE);
		root.addView(messageView);

		root.addView(makeButton(ACTION_LOGIN, "login_button", layout));
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.addView(makeButton(ACTION_QUICK, "login_quick_button", layout),
				new LinearLayout.LayoutParams(0, layout.dip2px(44), 1f));
		row.addView(makeButton(ACTION_REGISTER, "login_register_button", layout),
				new LinearLayout.LayoutParams(0, layout.dip2px(44), 1f));
		row.addView(makeButton(ACTION_GUEST, "login_guest_button", layout),
				new LinearLayout.LayoutParams(0, layout.dip2px(44), 1f));
		root.addView(row);

		Button findPwd = makeButton(ACTION_FIND_PWD, "login_find_pwd_button", layout);
		findPwd.setBackgroundDrawable(null);
		findPwd.setTextColor(plugin.getColor("login_button_normal"));
		root.addView(findPwd);
		return root;
	}

	private Button makeButton(int action, String textKey, LayoutHelper layout) {
		Button button = layout.loginButton(plugin.getString(textKey));
		button.setOnClickListener(new LoginViewClickListener(this, action));
		// Recording each button here lets setBusy enable or disable all five at once.
		buttons[action - 1] = button;
		return button;
	}

	/** Runs a button's action. */
	void onAction(int action) {
		// The account is trimmed but the password is used as typed, so a password of only spaces
		// counts as filled in.
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (action == ACTION_FIND_PWD) {
			// Find password needs no filled fields; the typed account, possibly empty, goes to the
			// panel.
			showFindPassword(account);
			return;
		}
		if (action == ACTION_GUEST) {
			setBusy(true);
			// The plugin's own login result handler is wrapped, so a failure shows here while OK
			// and CANCEL still reach that handler.
			GuestResultHandler forwarder = new GuestResultHandler(this,
					plugin.getLoginResultHandler());
			plugin.guestLogin(activity, plugin.getExtraInfo(), forwarder);
			return;
		}
		UserPlugin.LoginParams params = new UserPlugin.LoginParams();
		params.loginType = 1;
		// A fresh LoginViewListener routes this login's result to onLoginResult.
		params.listener = new LoginViewListener(this, plugin);
		if (action == ACTION_QUICK) {
			setBusy(true);
			// Quick login skips the field checks below.
			plugin.quicklyLogin(params);
			return;
		}
		if (account.length() == 0) {
			showMessage(plugin.getString("login_empty_account"));
			return;
		}
		if (password.length() == 0) {
			showMessage(plugin.getString("login_empty_password"));
			return;
		}
		params.userName = account;
		params.password = password;
		setBusy(true);
		// Register and login share the checks and params; register only adds type "0".
		if (action == ACTION_REGISTER) {
			params.type = "0";
			plugin.register(params);
		} else {
			plugin.ledouLoginAction(params);
		}
	}

	/** A login made from the view has its result: 0 closes the view, anything else is shown. */
	void onLoginResult(int errorCode, String errorMsg) {
		if (errorCode == 0) {
			// Dismissing triggers LoginViewListener.onDismiss, which removes the dialog from
			// plugin.userLoginDialogs.
			dialog.dismiss();
		} else {
			setBusy(false);
			// Enabling the buttons again lets the user retry; a null message falls back to
			// login_failed.
			showMessage(errorMsg != null ? errorMsg : plugin.getString("login_failed"));
		}
		if (listener != null) {
			// The caller's listener gets every result, 0 or not, with the raw message.
			listener.onResult(errorCode, errorMsg);
		}
	}

	void showMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	void setBusy(boolean busy) {
		// This needs all five buttons, so it only works after buildForm; setBusy(false) leaves the
		// last message shown until showMessage replaces it.
		for (Button button : buttons) {
			button.setEnabled(!busy);
		}
		if (busy) {
			showMessage(plugin.getString("login_in_progress"));
		}
	}

	/** The find-password panel replaces the form; back returns to the form. */
	void showFindPassword(String account) {
		try {
			// The form object is kept, so showForm can put it back with the typed fields intact.
			findPwdPanel = new FindBackPwdPanel(activity, plugin, account);
			dialog.setContentView(findPwdPanel);
		} catch (RuntimeException e) {
			// If building the panel throws, the form stays shown and findPwdPanel is reset, so
			// back behaves as it does on the form.
			if (SkynetConfig.DEBUG_VERSION) Log.e(TAG, "find password panel failed", e);
			findPwdPanel = null;
			showMessage(String.valueOf(e.getMessage()));
		}
	}

	void showForm() {
		// Clearing findPwdPanel makes LoginViewListener.onKey stop consuming back, so the next
		// back press cancels the dialog.
		findPwdPanel = null;
		dialog.setContentView(form);
	}
}
