/*
 * Builds the charge dialog in code from the activity's res drawables and strings. It shows an
 * optional balance line, then either the fixed amount or six preset price panels plus a
 * typed-price row, then a method row with a hint popup and a pay button. Click listeners hold the
 * dialog and call its static helpers selectPricePanel and showHintPopup, which change the
 * selection fields and popupWindow. confirm resolves the price (game amount first, then typed
 * text, then the picked panel) and the method, and reports through onMethodSelected only when both
 * are valid. The back button dismisses the dialog and calls onCancel.
 */
package com.privebex.android.payment.frame.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.lib.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The method-list dialog: price panels, the chosen method and its hint popup.
 */
final class ChannelSelectDialog extends Dialog {

	/** The preset prices offered when the game gives no amount. */
	static final float[] PRICES = { 10f, 30f, 50f, 100f, 200f, 500f };

	/** Icon file name by method identifier. */
	final HashMap<Integer, String> iconNames = new HashMap<Integer, String>();

	/**
	 * Null until a method is picked; confirm refuses to pay while it is null.
	 */
	ChargeMethod selectedMethod;
	/**
	 * At most one popup is open: showHintPopup dismisses the old one first, and dismissPopup
	 * clears this field.
	 */
	PopupWindow popupWindow;

	PriveBexActivity activity;
	ChargeDialogCallback callback;
	ArrayList<ChargeMethod> methods;
	String unit;
	/** The game's amount; -1 when the player picks or types one. */
	float amount;
	/** The price of the selected panel; -1 when none. */
	float selectedPrice = -1f;

	/**
	 * The currently marked panel, check and title, kept so the next pick can restore them; all are
	 * null until the first pick.
	 */
	RelativeLayout selectedPanel;
	ImageView selectedCheck;
	TextView selectedTitle;

	/** Typed price (only without a game amount). */
	EditText priceInput;
	ImageView methodIcon;
	TextView methodName;
	TextView methodHint;
	Button payButton;
	/**
	 * Every preset panel in PRICES order, filled by buildPricePanels.
	 */
	final ArrayList<RelativeLayout> pricePanels = new ArrayList<RelativeLayout>();

	private ChannelSelectDialog(Context context) {
		super(context);
	}

	/**
	 * All fields are set before buildContent runs, because the views it builds read amount, unit,
	 * methods and iconNames.
	 */
	static ChannelSelectDialog create(PriveBexActivity activity, String title, float amount,
			String unit, ArrayList<ChargeMethod> methods, boolean directCharge, String balance,
			ChargeDialogCallback callback) {
		ChannelSelectDialog dialog = new ChannelSelectDialog(activity);
		dialog.activity = activity;
		dialog.callback = callback;
		dialog.methods = methods;
		// A null unit becomes empty so the labels do not read "null".
		dialog.unit = unit == null ? "" : unit;
		dialog.amount = amount;
		for (int i = 0; i < methods.size(); i++) {
			ChargeMethod m = methods.get(i);
			// Icon names follow the identifier, so method 7 maps to "method_7.png"; loadDrawable
			// falls back to the default icon when no such drawable exists.
			dialog.iconNames.put(m.identifier, "method_" + m.identifier + ".png");
		}
		// Window features must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the nine-patch background of the content define the
		// visible shape.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(dialog.buildContent(title, directCharge, balance));
		// Touching outside the dialog does not close it.
		dialog.setCanceledOnTouchOutside(false);
		boolean landscape = activity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
		// The width is 400 dp in landscape and 320 dp in portrait, and the height wraps the
		// content; the layout is set after setContentView.
		dialog.getWindow().setLayout(dialog.dp(landscape ? 400 : 320),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	private View buildContent(String title, boolean directCharge, String balance) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundDrawable(activity.res.getDrawable("paydialog_bg.9.png"));
		root.setPadding(0, 0, 0, dp(15));

		// title bar: back button at the left, title in the middle
		RelativeLayout bar = new RelativeLayout(activity);
		bar.setPadding(dp(15), 0, dp(15), 0);
		ImageView back = new ImageView(activity);
		back.setImageDrawable(stateDrawable("paydialog_back_normal.png", "paydialog_back_press.png"));
		back.setOnClickListener(new CloseClickListener(this));
		RelativeLayout.LayoutParams backLP = new RelativeLayout.LayoutParams(dp(30), dp(30));
		backLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLP.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(back, backLP);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTextColor(Color.parseColor("#333333"));
		RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(titleView, titleLP);
		// The bar is a fixed 52 dp high; the back button sits at the left and the title is
		// centered whatever its length.
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));

		View line = new View(activity);
		line.setBackgroundDrawable(activity.res.getDrawable("top_line.9.png"));
		LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
		lineLP.setMargins(dp(12), 0, dp(12), dp(10));
		root.addView(line, lineLP);

		// The balance line appears only for a direct charge, with the balance text appended as
		// given.
		if (directCharge) {
			root.addView(label(activity.res.getString("charge_balance") + balance, "#f08200"));
		}

		// A positive game amount is shown fixed, for example "6" followed directly by the unit.
		// Zero or -1 shows the panels and the typed field instead.
		if (amount > 0) {
			root.addView(label(activity.res.getString("charge_amount") + formatPrice(amount)
					+ unit, "#333333"));
		} else {
			root.addView(label(activity.res.getString("charge_amount"), "#333333"));
			// Both the panels and the typed field feed confirm, through selectedPrice and
			// priceInput.
			root.addView(buildPricePanels());
			root.addView(buildPriceInput());
		}

		root.addView(label(activity.res.getString("charge_method"), "#333333"));
		root.addView(buildMethodRow());

		methodHint = new TextView(activity);
		methodHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		methodHint.setTextColor(Color.parseColor("#e04040"));
		methodHint.setPadding(dp(15), dp(2), dp(15), 0);
		// The hint listener gets methodName, which already exists because buildMethodRow ran just
		// above.
		methodHint.setOnClickListener(new HintRefreshClickListener(this, methodName));
		root.addView(methodHint);

		payButton = new Button(activity);
		payButton.setText(activity.res.getString("charge_pay"));
		payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		payButton.setTextColor(Color.WHITE);
		payButton.setBackgroundDrawable(stateDrawable("pay_button_normal.9.png", "pay_button_press.9.png"));
		payButton.setOnClickListener(new ConfirmClickListener(this));
		LinearLayout.LayoutParams payLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45));
		payLP.setMargins(dp(15), dp(12), dp(15), 0);
		root.addView(payButton, payLP);
		return root;
	}

	/** Two rows of three price panels. */
	private View buildPricePanels() {
		LinearLayout grid = new LinearLayout(activity);
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setPadding(dp(12), 0, dp(12), 0);
		LinearLayout row = null;
		for (int i = 0; i < PRICES.length; i++) {
			// A new row starts at every third price, so six prices make two rows of three; index 0
			// creates the first row, so row is never null when used.
			if (i % 3 == 0) {
				row = new LinearLayout(activity);
				grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
			}
			RelativeLayout panel = new RelativeLayout(activity);
			panel.setBackgroundDrawable(activity.res.getDrawable("price_panel_normal.9.png"));
			ImageView check = new ImageView(activity);
			check.setImageDrawable(activity.res.getDrawable("price_check.png"));
			check.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams checkLP = new RelativeLayout.LayoutParams(dp(10), dp(10));
			checkLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			checkLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			checkLP.setMargins(0, dp(3), dp(3), 0);
			panel.addView(check, checkLP);
			LinearLayout texts = new LinearLayout(activity);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER);
			TextView priceTitle = new TextView(activity);
			priceTitle.setText(formatPrice(PRICES[i]));
			priceTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			priceTitle.setTextColor(Color.parseColor("#333333"));
			priceTitle.setGravity(Gravity.CENTER);
			TextView priceUnit = new TextView(activity);
			priceUnit.setText(unit);
			priceUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			priceUnit.setTextColor(Color.parseColor("#999999"));
			priceUnit.setGravity(Gravity.CENTER);
			texts.addView(priceTitle);
			texts.addView(priceUnit);
			RelativeLayout.LayoutParams textsLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			panel.addView(texts, textsLP);
			// Each panel's listener carries its own views and price; the 50 panel, for example,
			// holds 50f.
			panel.setOnClickListener(new PricePanelClickListener(this, panel, check, priceTitle,
					priceUnit, PRICES[i]));
			// Width 0 with weight 1 splits each row into three equal panels.
			LinearLayout.LayoutParams panelLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
			panelLP.setMargins(dp(3), dp(3), dp(3), dp(3));
			row.addView(panel, panelLP);
			pricePanels.add(panel);
		}
		return grid;
	}

	/** "Other amount": a typed price, with a popup of the preset prices. */
	private View buildPriceInput() {
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundDrawable(activity.res.getDrawable("price_panel_normal.9.png"));
		TextView other = new TextView(activity);
		other.setText("  " + activity.res.getString("charge_other_amount"));
		other.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		other.setTextColor(Color.parseColor("#333333"));
		row.addView(other);
		priceInput = new EditText(activity);
		priceInput.setSingleLine(true);
		// A number keyboard with a decimal point, so "12.5" can be typed; without the signed flag
		// there is no minus key.
		priceInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		priceInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		priceInput.setBackgroundDrawable(null);
		row.addView(priceInput, new LinearLayout.LayoutParams(0, dp(36), 1f));
		ImageView arrow = new ImageView(activity);
		arrow.setImageDrawable(activity.res.getDrawable("method_arrow.png"));
		// The arrow opens the preset-price popup, anchored to the input.
		arrow.setOnClickListener(new HintClickListener(this, priceInput));
		LinearLayout.LayoutParams arrowLP = new LinearLayout.LayoutParams(dp(12), dp(12));
		arrowLP.setMargins(0, 0, dp(10), 0);
		row.addView(arrow, arrowLP);
		LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rowLP.setMargins(dp(15), dp(4), dp(15), 0);
		row.setLayoutParams(rowLP);
		return row;
	}

	/** The chosen method: icon, name (or the "choose" prompt) and an arrow; opens the list. */
	private View buildMethodRow() {
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundDrawable(activity.res.getDrawable("price_panel_normal.9.png"));
		row.setPadding(dp(10), 0, dp(10), 0);
		methodIcon = new ImageView(activity);
		// Until a method is picked, the row shows the default icon.
		methodIcon.setImageDrawable(loadDrawable(null, null));
		row.addView(methodIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
		methodName = new TextView(activity);
		methodName.setText(activity.res.getString("charge_choose_method"));
		methodName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		methodName.setTextColor(Color.parseColor("#333333"));
		methodName.setPadding(dp(8), 0, 0, 0);
		row.addView(methodName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		ImageView arrow = new ImageView(activity);
		arrow.setImageDrawable(activity.res.getDrawable("method_arrow.png"));
		row.addView(arrow, new LinearLayout.LayoutParams(dp(12), dp(12)));
		// The whole row, not just the arrow, opens the method list.
		row.setOnClickListener(new HintClickListener(this, methodName));
		LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
		rowLP.setMargins(dp(15), dp(4), dp(15), 0);
		row.setLayoutParams(rowLP);
		return row;
	}

	/** Checks the price and the method, then hands them to the callback. */
	void confirm() {
		float price = amount;
		// Written as !(amount > 0) so that a NaN amount also takes the pick-or-type branch.
		if (!(amount > 0)) {
			String typed = priceInput.getText().toString().trim();
			// Typed text wins over a picked panel; picking a panel clears the text, so typed text
			// is only present when it was entered after the last pick.
			if (typed.length() > 0) {
				try {
					price = Float.parseFloat(typed);
				} catch (NumberFormatException e) {
					// Unparsable text becomes NaN, so the single check below refuses it.
					price = Float.NaN;
				}
			} else {
				// With nothing typed and no panel picked, this is -1, which the check below
				// refuses.
				price = selectedPrice;
			}
			// Refuses NaN, zero, negative values and infinity: "abc", "0" and "1e40" (which parses
			// to Infinity) are all refused, while "12.5" passes.
			if (!(price > 0) || Float.isInfinite(price)) {
				refuse("charge_price_not_number");
				return;
			}
		}
		if (selectedMethod == null) {
			// The message is shown in red under the method row as well as in a toast.
			methodHint.setText(activity.res.getString("charge_no_method"));
			refuse("charge_no_method");
			return;
		}
		// Only a valid price and method reach the callback; confirm itself leaves the dialog open.
		callback.onMethodSelected(selectedMethod.identifier, price);
	}

	/** The back button: closes the list and cancels. */
	void close() {
		// The popup is its own window, so it is closed separately before the dialog.
		dismissPopup();
		dismiss();
		// onCancel runs after dismiss, so the callback sees the dialog already gone.
		callback.onCancel();
	}

	private void refuse(String key) {
		Toast.makeText(activity, activity.res.getString(key), Toast.LENGTH_SHORT).show();
	}

	void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			// Cleared so that a second call does nothing.
			setPopupWindow(this, null);
		}
	}

	/**
	 * The named icon, or the default one when there is none. Every caller passes the name again
	 * (or null) as fallback, so the fallback adds nothing.
	 */
	Drawable loadDrawable(String name, String fallback) {
		// A null name skips the lookup and goes straight to the default icon.
		Drawable d = name == null ? null : activity.res.getDrawable(name);
		if (d == null) {
			d = activity.res.getDrawable("method_default.png");
		}
		return d;
	}

	private TextView label(String text, String color) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		view.setTextColor(Color.parseColor(color));
		view.setPadding(dp(15), dp(6), dp(15), dp(4));
		return view;
	}

	private StateListDrawable stateDrawable(String normal, String pressed) {
		StateListDrawable states = new StateListDrawable();
		// The pressed state is added first because StateListDrawable uses the first matching
		// entry, and the empty set matches every state.
		states.addState(new int[] { android.R.attr.state_pressed }, activity.res.getDrawable(pressed));
		states.addState(new int[] {}, activity.res.getDrawable(normal));
		return states;
	}

	int dp(float value) {
		return DisplayUtil.dipToPx(activity, value);
	}

	/** 30.0 as "30", 12.5 as "12.5". */
	static String formatPrice(float price) {
		// True only when the float has no fraction: 30f equals its int cast, 12.5f does not.
		// Values beyond int range clamp in the cast and fall through to String.valueOf, so 3e9
		// gives "3.0E9".
		if (price == (int) price) {
			return String.valueOf((int) price);
		}
		return String.valueOf(price);
	}

	/**
	 * Within this class, every write of popupWindow goes through here.
	 */
	static void setPopupWindow(ChannelSelectDialog dialog, PopupWindow popup) {
		dialog.popupWindow = popup;
	}

	/** Selects the price panel. */
	static void selectPricePanel(ChannelSelectDialog dialog, RelativeLayout panel, ImageView icon,
			TextView title, TextView subtitle, float amount) {
		// The previous panel, if any, gets back its normal background, hidden check and dark title
		// before the new one is marked.
		if (dialog.selectedPanel != null) {
			dialog.selectedPanel.setBackgroundDrawable(
					dialog.activity.res.getDrawable("price_panel_normal.9.png"));
			dialog.selectedCheck.setVisibility(View.INVISIBLE);
			dialog.selectedTitle.setTextColor(Color.parseColor("#333333"));
		}
		panel.setBackgroundDrawable(dialog.activity.res.getDrawable("price_panel_selected.9.png"));
		icon.setVisibility(View.VISIBLE);
		title.setTextColor(Color.parseColor("#f08200"));
		dialog.selectedPanel = panel;
		dialog.selectedCheck = icon;
		dialog.selectedTitle = title;
		// Remembered for confirm, which uses it only when the typed field is empty.
		dialog.selectedPrice = amount;
		// a picked panel replaces a typed price
		if (dialog.priceInput != null) {
			dialog.priceInput.setText("");
		}
	}

	/**
	 * Shows the hint popup under view: the preset prices under the price input (picking one
	 * fills it in), otherwise the payment methods.
	 */
	static void showHintPopup(ChannelSelectDialog dialog, TextView view) {
		// Any open popup is closed first, so at most one is showing.
		dialog.dismissPopup();
		LinearLayout list = new LinearLayout(dialog.activity);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundDrawable(dialog.activity.res.getDrawable("help_bg.9.png"));
		// The identity of the anchor view chooses the list: the price input gets the preset
		// prices, and any other view gets the methods.
		if (view == dialog.priceInput) {
			for (int i = 0; i < PRICES.length; i++) {
				TextView item = new TextView(dialog.activity);
				item.setText(formatPrice(PRICES[i]));
				item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				item.setTextColor(Color.parseColor("#333333"));
				item.setPadding(dialog.dp(10), dialog.dp(8), dialog.dp(10), dialog.dp(8));
				item.setOnClickListener(new TextSelectClickListener(dialog, view));
				list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} else {
			for (int i = 0; i < dialog.methods.size(); i++) {
				ChargeMethod m = dialog.methods.get(i);
				LinearLayout item = new LinearLayout(dialog.activity);
				item.setGravity(Gravity.CENTER_VERTICAL);
				item.setPadding(dialog.dp(10), dialog.dp(6), dialog.dp(10), dialog.dp(6));
				ImageView icon = new ImageView(dialog.activity);
				icon.setImageDrawable(dialog.loadDrawable(dialog.iconNames.get(m.identifier),
						dialog.iconNames.get(m.identifier)));
				item.addView(icon, new LinearLayout.LayoutParams(dialog.dp(24), dialog.dp(24)));
				TextView name = new TextView(dialog.activity);
				name.setText(m.name);
				name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				name.setTextColor(Color.parseColor("#333333"));
				name.setPadding(dialog.dp(8), 0, 0, 0);
				item.addView(name);
				// The method is stored as the item's tag, the only link from the item view to its
				// ChargeMethod.
				item.setTag(m);
				item.setOnClickListener(new MethodPickClickListener(dialog, dialog.methodIcon,
						dialog.methodName, dialog.methodHint));
				list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		// The width follows the anchor, or is 240 dp when the anchor has not been laid out and
		// measures 0. The true flag makes the popup focusable.
		PopupWindow popup = new PopupWindow(list, view.getWidth() > 0 ? view.getWidth()
				: dialog.dp(240), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is set so that outside touches can dismiss the popup, which PopupWindow
		// needs on older platforms.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		setPopupWindow(dialog, popup);
		// Drops down from the anchor's bottom-left corner.
		popup.showAsDropDown(view);
	}
}
