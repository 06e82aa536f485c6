package com.privebex.android.payment.charge19pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privebex.lib.internal.ResourceLoader;
import com.privebex.lib.util.DisplayUtil;

/**
 * Provides a card payment dialog with card number and password inputs.
 * Handles portrait/landscape orientation adaptation via WindowManager.LayoutParams.
 */
public final class CardPayDialog {

    /**
     * Callback interface for the payment dialog.
     */
    public interface PayCallback {
        /**
         * Called when user submits the payment form.
         *
         * @param cardNumber card number entered by user
         * @param password   card password entered by user
         */
        void onPay(String cardNumber, String password);

        /**
         * Called when the dialog is closed.
         */
        void onClose();
    }

    private Activity activity;
    private ResourceLoader resHelper;
    PayCallback callback;
    /**
     * dialog and both inputs are static, so each createDialog call replaces those of any earlier
     * call, and the listeners and clearInputs reach only the latest ones.
     */
    static Dialog dialog = null;
    static EditText cardNumberInput;
    static EditText passwordInput;

    /**
     * Private constructor — use {@link #createDialog(Activity, PayCallback)} to create instances.
     */
    private CardPayDialog(Activity activity) {
        this.activity = activity;
        this.callback = null;

        resHelper = new ResourceLoader(activity);
        // All registrations are made before load(), and views are built only after this
        // constructor returns, so every getString and getDrawable call runs after loading.
        resHelper.addValueResources("privebex/payment", "string", new String[]{"values.xml"});
        resHelper.addResourceDirs("privebex/payment", new String[]{"drawable"});
        resHelper.load();
    }

    /**
     * Factory method to create a CardPayDialog instance.
     *
     * @param activity hosting Activity
     * @param callback payment callback
     * @return a {@link Dialog} ready to be shown via {@link Dialog#show()}
     */
    public static Dialog createDialog(Activity activity, PayCallback callback) {
        CardPayDialog instance = new CardPayDialog(activity);
        // The constructor leaves callback null; it is set here, before any view or listener of
        // this instance is built.
        instance.callback = callback;

        // Build the dialog content view
        View contentView = instance.buildContentView();

        // Set up the dialog with orientation-aware sizing
        if (instance.isLandscape()) {
            // Landscape: width 70%, height 90% of the screen
            return instance.showDialogScaled(activity, contentView, 0.7f, 0.9f);
        } else {
            // Portrait: fixed size 320dp x 300dp
            return instance.showDialogSized(activity, contentView, 320, 300);
        }
    }

    /**
     * Builds the complete dialog content view:
     * Title bar + divider + card number field + card password field + pay button + tip text.
     *
     * @return the root View containing all dialog content
     */
    private View buildContentView() {
        LinearLayout contentLayout = new LinearLayout(activity);
        // The column fills the dialog window whose size is set below.
        ViewGroup.LayoutParams contentLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLP);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // 1. Title bar
        String title = resHelper.getString("pay19_title");
        View titleBar = buildTitleBar(title);
        contentLayout.addView(titleBar);

        // 2. Divider line
        View divider = buildDivider();
        contentLayout.addView(divider);

        // 3. Payment form (card number + card password + pay button + tip)
        View payForm = buildPayForm();
        contentLayout.addView(payForm);

        // 4. Background
        Drawable bgDrawable = resHelper.getDrawable("paydialog_bg.9.png");
        // The 9-patch background stretches to whatever window size the orientation branch picks.
        contentLayout.setBackgroundDrawable(bgDrawable);

        return contentLayout;
    }

    /**
     * Builds the title bar with back button (left) and title text (center).
     *
     * @param title the title string
     * @return the title bar View
     */
    private View buildTitleBar(String title) {
        RelativeLayout.LayoutParams buttonImgLP;

        RelativeLayout titleLayout = new RelativeLayout(activity);
        // 15 dp side padding keeps the back button off the window edge.
        titleLayout.setPadding(dpToPx(15), 0, dpToPx(15), 0);

        // Back button (ImageView with state drawable)
        ImageView backImageButton = new ImageView(activity);
        backImageButton.setImageDrawable(createStateDrawable(
                "paydialog_back_normal.png",
                "paydialog_back_press.png"));

        // Title text
        TextView titleTV = new TextView(activity);
        titleTV.setText(title);
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        titleTV.setTextColor(Color.parseColor("#333333"));

        // Layout: title bar container
        ViewGroup.LayoutParams headerViewLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(52));
        titleLayout.setLayoutParams(headerViewLP);

        // Position back button at left
        buttonImgLP = new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30));
        buttonImgLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // In the 52 dp bar, the 30 dp button with a 10 dp bottom margin ends up 12 dp from the
        // top.
        buttonImgLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonImgLP.setMargins(0, 0, 0, dpToPx(10));
        titleLayout.addView(backImageButton, buttonImgLP);

        // Position title text at center
        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The title sits 14 dp above the bar's bottom, 4 dp higher than the back button's bottom
        // edge.
        titleLP.setMargins(0, 0, 0, dpToPx(14));
        titleLayout.addView(titleTV, titleLP);

        // Back button click → dismiss dialog
        backImageButton.setOnClickListener(new DismissClickListener(this));

        return titleLayout;
    }

    /**
     * Builds the 1px top divider line.
     *
     * @return the divider View
     */
    private View buildDivider() {
        View line = new View(activity);
        LinearLayout.LayoutParams imgLineLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
        // The divider is inset 24 dp per side in landscape and 12 dp in portrait.
        int margin = isLandscape() ? dpToPx(24) : dpToPx(12);
        imgLineLP.setMargins(margin, 0, margin, 0);
        line.setLayoutParams(imgLineLP);
        Drawable lineBg = resHelper.getDrawable("top_line.9.png");
        line.setBackgroundDrawable(lineBg);
        return line;
    }

    /**
     * Creates a StateListDrawable for button state transitions (normal/pressed).
     *
     * @param normalImgName drawable resource name for normal state (without path prefix)
     * @param pressImgName  drawable resource name for pressed state (without path prefix)
     * @return configured StateListDrawable
     */
    private StateListDrawable createStateDrawable(String normalImgName, String pressImgName) {
        StateListDrawable stateDrawable = new StateListDrawable();
        Drawable normalDrawable = resHelper.getDrawable(normalImgName);
        Drawable pressDrawable = resHelper.getDrawable(pressImgName);
        // StateListDrawable uses the first matching entry, so this pressed entry must come before
        // the enabled-only one or it is never shown.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        // The empty state set matches anything, so it also covers the disabled state and must stay
        // last.
        stateDrawable.addState(new int[]{}, normalDrawable);
        return stateDrawable;
    }

    /**
     * Converts dp to pixel value for the current screen density.
     *
     * @param dp value in density-independent pixels
     * @return value in pixels
     */
    private int dpToPx(float dp) {
        return DisplayUtil.dipToPx(activity, dp);
    }

    /**
     * Builds the payment form: card number input + card password input + pay button + tip text.
     *
     * @return the form View containing all form elements
     */
    private View buildPayForm() {
        /**
         * 卡号输入框
         */
        LinearLayout.LayoutParams cardViewLP;
        /**
         * 卡密输入框
         */
        LinearLayout.LayoutParams passwordViewLP;
        /**
         * 充值按钮
         */
        ViewGroup.LayoutParams payButtonLP;
        /**
         * 充值说明
         */
        LinearLayout.LayoutParams existedLP;

        // Card number input
        LinearLayout cardLayout = new LinearLayout(activity);

        TextView cardNumber = new TextView(activity);
        // The leading spaces indent the label from the left edge of the row's frame.
        cardNumber.setText("  " + resHelper.getString("card_pay_cardnumber"));
        cardNumber.setTextColor(Color.parseColor("#333333"));
        cardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

        cardNumberInput = new EditText(activity);

        cardNumberInput.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40)));
        // Dropping the EditText's own background leaves only the help_bg frame of the row visible.
        cardNumberInput.setBackgroundDrawable(null);
        cardNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        cardNumberInput.setSingleLine(true);

        // LinearLayout is horizontal by default, so label and input share one row; the MATCH_PARENT width
        // gives the input the rest of it.
        cardLayout.addView(cardNumber);
        cardLayout.addView(cardNumberInput);

        cardLayout.setBackgroundDrawable(resHelper.getDrawable("help_bg.9.png"));
        cardViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardViewLP.setMargins(0, 0, 0, dpToPx(15));
        cardLayout.setLayoutParams(cardViewLP);

        // Card password input
        LinearLayout passwordLayout = new LinearLayout(activity);

        TextView cardPwd = new TextView(activity);
        cardPwd.setText("  " + resHelper.getString("card_pay_cardpasswd"));
        cardPwd.setTextColor(Color.parseColor("#333333"));
        cardPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

        passwordInput = new EditText(activity);
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        passwordInput.setBackgroundDrawable(null);

        passwordInput.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40)));
        passwordInput.setSingleLine(true);

        passwordLayout.addView(cardPwd);
        passwordLayout.addView(passwordInput);

        passwordLayout.setBackgroundDrawable(resHelper.getDrawable("help_bg.9.png"));
        passwordViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordViewLP.setMargins(0, 0, 0, dpToPx(15));
        passwordLayout.setLayoutParams(passwordViewLP);

        // Pay button
        Button payButton = new Button(activity);
        payButton.setText(resHelper.getString("card_pay_paynow"));
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        payButton.setTextColor(Color.parseColor("#ffffff"));

        // 45 dp tall at full form width.
        payButtonLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(45));
        payButton.setLayoutParams(payButtonLP);
        payButton.setBackgroundDrawable(createStateDrawable(
                "pay_button_normal.9.png", "pay_button_press.9.png"));

        // Assemble inner form
        LinearLayout input = new LinearLayout(activity);
        input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        input.setOrientation(LinearLayout.VERTICAL);
        input.addView(cardLayout);
        input.addView(passwordLayout);
        input.addView(payButton);

        // 充值说明
        TextView existed = new TextView(activity);
        existed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        existed.setGravity(Gravity.LEFT);

        String payExisted = resHelper.getString("cardpay_tip");
        existed.setTextColor(Color.parseColor("#333333"));
        existed.setText(payExisted);

        existedLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        existed.setLayoutParams(existedLP);

        // 4 is Linkify.PHONE_NUMBERS, so only phone numbers in the tip become tappable.
        Linkify.addLinks(existed, Linkify.PHONE_NUMBERS);

        int topMargin = isLandscape() ? dpToPx(26) : dpToPx(15);
        // existedLP is the same object already set on the view, so this margin still takes effect
        // at layout.
        existedLP.setMargins(0, dpToPx(10), 0, 0);

        // Tip text at bottom
        input.addView(existed);

        // No bottom padding, so the tip may run to the window's bottom edge.
        input.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), 0);

        // Pay button click listener
        payButton.setOnClickListener(new PayClickListener(this));

        return input;
    }

    /**
     * Builds the 充值说明 tip section below the payment form.
     *
     * @return the tip TextView
     */
    private View buildTipView() {
        TextView existed = new TextView(activity);
        existed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        existed.setGravity(Gravity.LEFT);

        String payExisted = resHelper.getString("cardpay_tip");
        existed.setTextColor(Color.parseColor("#333333"));
        existed.setText(payExisted);

        LinearLayout.LayoutParams existedLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        existed.setLayoutParams(existedLP);

        Linkify.addLinks(existed, Linkify.PHONE_NUMBERS);

        int topMargin = isLandscape() ? dpToPx(26) : dpToPx(15);
        existedLP.setMargins(0, dpToPx(10), 0, 0);

        return existed;
    }

    /**
     * Clears the card number and card password input fields.
     */
    private static void clearInputs() {
        // The fields stay null until a form has been built, so either may still be null here.
        if (passwordInput != null) {
            passwordInput.setText("");
        }
        if (cardNumberInput != null) {
            cardNumberInput.setText("");
        }
    }

    /**
     * Creates the dialog sized relative to the screen size.
     *
     * @param context        Activity context
     * @param view           the dialog content View
     * @param scaleW         width scale factor (0.0–1.0), e.g. 0.7 = 70% of screen width
     * @param scaleH         height scale factor (0.0–1.0), e.g. 0.9 = 90% of screen height
     */
    private Dialog showDialogScaled(Activity context, View view, float scaleW, float scaleH) {
        setupDialog(context, view);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        Display display = context.getWindowManager().getDefaultDisplay();
        // The cast truncates, e.g. a 1079 px height at 0.9 gives 971.1, stored as 971.
        p.height = (int) (display.getHeight() * scaleH);
        p.width = (int) (display.getWidth() * scaleW);
        // This dim only takes effect together with FLAG_DIM_BEHIND set below.
        p.dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Attributes are edited on a copy-free reference and then pushed back, so the new size and
        // dim apply to the window.
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    /**
     * Creates the dialog with a fixed size of 320dp x 300dp.
     *
     * @param context       Activity context
     * @param view          the dialog content View
     * @param widthPixels   unused, the width is fixed
     * @param heightPixels  unused, the height is fixed
     */
    private Dialog showDialogSized(Activity context, View view, int widthPixels, int heightPixels) {
        setupDialog(context, view);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The size comes from these constants and not from the arguments, so the 320 and 300
        // passed in have no effect.
        p.height = dpToPx(300);
        p.width = dpToPx(320);
        // Dims behind with the window's existing dimAmount, since this path does not set one.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    /**
     * Creates the dialog with a translucent background, no title and the given content view.
     */
    private void setupDialog(Activity context, View view) {
        // Replaces the static dialog, so any earlier dialog is no longer reachable through it.
        dialog = new Dialog(context);
        // #57 alpha makes the window background translucent black behind the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#57000000")));
        // Android rejects requestWindowFeature once content has been added, so this must come
        // before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(view);
        // Dismissing by any path, including the back button, runs this listener.
        dialog.setOnDismissListener(new DialogDismissListener(this));
    }

    /**
     * Checks if the current orientation is landscape.
     *
     * @return true if landscape, false if portrait
     */
    private boolean isLandscape() {
        int o = activity.getResources().getConfiguration().orientation;
        if (o == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        // Any orientation other than landscape, including undefined, is treated as portrait and
        // gets the fixed-size dialog.
        if (o != Configuration.ORIENTATION_PORTRAIT) {
            // Default to portrait for unspecified or undefined orientations
            return false;
        }
        // Configuration.ORIENTATION_PORTRAIT
        return false;
    }
}
