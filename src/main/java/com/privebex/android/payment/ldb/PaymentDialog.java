/*
 * Builds the payment dialogs as Android views made entirely in code: a "confirming payment"
 * spinner, a success screen showing the paid amount and remaining balance, and an
 * insufficient-balance screen with a recharge button and a linked web address. Each public factory
 * makes a fresh builder, which loads its drawables through a ResourceLoader. The factory then
 * stacks a title bar, a divider and the state-specific content, and hands the root view to
 * showDialogPx to get a sized Dialog. The builder's fields (balance, amount, callback) feed both
 * the views and the click and dismiss listeners it passes itself to. Every dialog built here is
 * stored in the one static dialog field, so only the most recent one stays reachable through it.
 */
package com.privebex.android.payment.ldb;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privebex.lib.internal.ResourceLoader;
import com.privebex.lib.util.DisplayUtil;

public final class PaymentDialog {

    /**
     * Shared across all builders: setupDialog overwrites it on every factory call, and
     * showDialogScaled and showDialogPx read it right afterwards. Creating a second dialog before
     * the first is dismissed loses the static reference to the first.
     */
    static Dialog dialog = null;
    /**
     * Per-builder drawable source; every getDrawable call in this class goes through it, so it
     * must be loaded before any view is built.
     */
    private ResourceLoader imageLoader = null;
    /**
     * Balance text shown verbatim; the success and insufficient screens call length() on it, so a
     * null value throws NullPointerException while the spans are laid out.
     */
    private String balance;
    /**
     * Paid amount; the success screens show only its integer part, so the fraction is cut off
     * toward zero rather than rounded.
     */
    private float amount;
    /**
     * Set only by createRechargeSuccessDialog; the other factories leave it null, so anything
     * reading it from a loading or insufficient-balance builder gets null.
     */
    PaymentCallback callback = null;
    /**
     * Context for every view, resource lookup and dip conversion made by this builder.
     */
    Activity activity = null;

    /**
     * Hooks for the payment flow; the builder stores one and passes itself to the button and
     * dismiss listeners, which can reach it through the package-private field.
     */
    public interface PaymentCallback {
        void onDismissed();
        void onReturnToGame();
    }

    /**
     * Replaces the shared dialog reference once that dialog is dismissed; DismissClickListener
     * passes null to drop it, as charge19pay's listener does with CardPayDialog.dialog.
     */
    static void release(Dialog next) {
        dialog = next;
    }

    /**
     * Private, so instances come only from the static factories; each call builds a new loader, so
     * drawables are not shared between dialogs.
     */
    private PaymentDialog(Activity activity) {
        this.activity = activity;
        imageLoader = new ResourceLoader(activity);
        // drawables are looked up in the shared payment folder and the ldb-specific one
        imageLoader.addResourceDirs("privebex/payment", new String[]{"drawable"});
        imageLoader.addResourceDirs("privebex/payment/ldb", new String[]{"drawable"});
        // Runs after both directories are registered and before any factory asks for a drawable;
        // registering a directory after this line would come too late for the views built here.
        imageLoader.load();
    }

    /**
     * Builds the indeterminate "confirming payment" screen and returns it already set up as the
     * current shared dialog. The title bar's back button is wired to dismiss, and no callback is
     * stored, so the builder's callback stays null.
     */
    public static Dialog createLoadingDialog(Activity activity) {
        PaymentDialog builder = new PaymentDialog(activity);
        LinearLayout rootLayout = new LinearLayout(builder.activity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // The title bar carries its own back button and dismiss listener, so every screen made
        // here gets the same close behaviour.
        View titleBar = builder.createTitleBar("乐逗币支付");
        rootLayout.addView(titleBar);

        View dividerLine = builder.createDivider();
        rootLayout.addView(dividerLine);

        // A plain ProgressBar serves only as a 16 dp host; the visible spinner is the frame
        // animation set as its background below.
        ProgressBar loadingProgressBar = new ProgressBar(builder.activity);
        AnimationDrawable progressAnimation = new AnimationDrawable();
        progressAnimation.addFrame(builder.imageLoader.getDrawable("load_01.png"), 100);
        progressAnimation.addFrame(builder.imageLoader.getDrawable("load_02.png"), 100);
        progressAnimation.addFrame(builder.imageLoader.getDrawable("load_03.png"), 100);
        progressAnimation.addFrame(builder.imageLoader.getDrawable("load_04.png"), 100);
        progressAnimation.addFrame(builder.imageLoader.getDrawable("load_05.png"), 100);
        progressAnimation.addFrame(builder.imageLoader.getDrawable("load_06.png"), 100);
        progressAnimation.addFrame(builder.imageLoader.getDrawable("load_07.png"), 100);
        progressAnimation.addFrame(builder.imageLoader.getDrawable("load_08.png"), 100);
        progressAnimation.addFrame(builder.imageLoader.getDrawable("load_09.png"), 100);
        progressAnimation.addFrame(builder.imageLoader.getDrawable("load_10.png"), 100);
        progressAnimation.addFrame(builder.imageLoader.getDrawable("load_11.png"), 100);
        progressAnimation.addFrame(builder.imageLoader.getDrawable("load_12.png"), 100);
        // Twelve frames at 100 ms each loop every 1.2 seconds, and with one-shot off the loop
        // keeps going until the view is gone.
        progressAnimation.setOneShot(false);
        loadingProgressBar.setBackgroundDrawable(progressAnimation);
        progressAnimation.start();

        // Both of the bar's own drawables are made fully transparent so that only the background
        // animation is drawn; leaving them in place would draw the platform spinner on top of the
        // frames.
        loadingProgressBar.setProgressDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        loadingProgressBar.setIndeterminateDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        RelativeLayout outerLayout = new RelativeLayout(builder.activity);
        RelativeLayout containerLayout = new RelativeLayout(builder.activity);

        // The spinner is fixed at 16 × 16 dp, close to the 16 sp status text beside it, so the two
        // line up on one row.
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dipToPx(builder.activity, 16),
                DisplayUtil.dipToPx(builder.activity, 16)
        );
        progressBarParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Id 1 is the anchor for the RIGHT_OF rule on the status text; RelativeLayout resolves ids
        // only among its own children, so the same id can be reused in other containers.
        loadingProgressBar.setId(1);

        containerLayout.addView(loadingProgressBar, progressBarParams);

        TextView statusTextView = new TextView(builder.activity);
        statusTextView.setText("支付确认中...");
        statusTextView.setGravity(Gravity.CENTER);
        statusTextView.setTextColor(Color.parseColor("#ff333333"));
        statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Puts the text right of the spinner with a 5 dp gap; both are vertically centred, so the
        // row stays aligned whatever the text height.
        textParams.addRule(RelativeLayout.RIGHT_OF, 1);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.leftMargin = DisplayUtil.dipToPx(builder.activity, 5);

        containerLayout.addView(statusTextView, textParams);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The spinner-and-text row sits in the middle of the remaining area, shifted up by the 15
        // dp bottom margin.
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerParams.bottomMargin = DisplayUtil.dipToPx(builder.activity, 15);

        outerLayout.addView(containerLayout, containerParams);

        rootLayout.addView(outerLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        ));

        // A nine-patch background, so it stretches to whatever size showDialogPx later gives the
        // window.
        rootLayout.setBackgroundDrawable(builder.imageLoader.getDrawable("paydialog_bg.9.png"));

        Configuration configuration = builder.activity.getResources().getConfiguration();
        // Only ORIENTATION_LANDSCAPE counts as landscape; portrait, square and undefined all take
        // the portrait sizes.
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The sizes are in dp and are converted inside showDialogPx: 400 × 300 dp in landscape,
        // 320 × 230 dp otherwise.
        if (isLandscape) {
            return builder.showDialogPx(activity, rootLayout, 400, 300);
        } else {
            return builder.showDialogPx(activity, rootLayout, 320, 230);
        }
    }

    /**
     * Builds the success screen: the remaining balance, "paid N coins" with N in orange, and a
     * return-to-game button. The callback is stored on the builder so the button and dismiss
     * listeners can reach it.
     */
    public static Dialog createRechargeSuccessDialog(Activity activity, PaymentCallback callback, float amount, String balance) {
        PaymentDialog builder = new PaymentDialog(activity);
        // Set before any view is built, since the listeners created below receive this builder and
        // may read these fields later.
        builder.balance = balance;
        builder.amount = amount;
        builder.callback = callback;

        LinearLayout rootLayout = new LinearLayout(builder.activity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        View titleBar = builder.createTitleBar("乐逗币支付");
        rootLayout.addView(titleBar);

        View dividerLine = builder.createDivider();
        rootLayout.addView(dividerLine);

        RelativeLayout contentLayout = new RelativeLayout(builder.activity);

        TextView balanceLabel = new TextView(builder.activity);
        // Id 1 anchors the balance value's RIGHT_OF rule inside balanceRow.
        balanceLabel.setId(1);
        balanceLabel.setText("乐逗币余额：");
        balanceLabel.setGravity(Gravity.CENTER);
        balanceLabel.setTextColor(Color.parseColor("#666666"));
        balanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        RelativeLayout balanceRow = new RelativeLayout(builder.activity);
        // Id 3 lets the amount block below be placed with BELOW 3 inside contentLayout.
        balanceRow.setId(3);

        RelativeLayout.LayoutParams balanceRowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        balanceRowParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Read once and reused for every margin in this method, so a rotation after the dialog is
        // built does not change it.
        Configuration configuration = builder.activity.getResources().getConfiguration();
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            // Landscape uses 24 dp side insets and portrait 15 dp, matching the insets the divider
            // and button use in each orientation.
            balanceRowParams.leftMargin = DisplayUtil.dipToPx(builder.activity, 24);
        } else {
            balanceRowParams.leftMargin = DisplayUtil.dipToPx(builder.activity, 15);
        }

        balanceRow.addView(balanceLabel, balanceRowParams);

        TextView balanceValue = new TextView(builder.activity);
        // The value text is the balance followed by a four-character suffix (a space and three CJK
        // characters). With balance "350" the string has 7 characters.
        SpannableString balanceSpannable = new SpannableString(balance + " 乐逗币");
        ForegroundColorSpan orangeColor = new ForegroundColorSpan(Color.parseColor("#f08200"));
        int balanceLength = balance.length();
        // With balance "350" the orange span covers indices 0 to 7, the whole string, and the grey
        // span on the next line covers indices 3 to 7. So the suffix carries both colour spans.
        balanceSpannable.setSpan(orangeColor, 0, balanceLength + " 乐逗币".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan darkColor = new ForegroundColorSpan(Color.parseColor("#666666"));
        balanceSpannable.setSpan(darkColor, balance.length(), balanceSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceValue.setText(balanceSpannable);
        balanceValue.setGravity(Gravity.CENTER);
        balanceValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        RelativeLayout.LayoutParams balanceValueParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        balanceValueParams.addRule(RelativeLayout.RIGHT_OF, 1);
        balanceValueParams.addRule(RelativeLayout.CENTER_VERTICAL);
        balanceValueParams.leftMargin = DisplayUtil.dipToPx(builder.activity, 5);

        balanceRow.addView(balanceValue, balanceValueParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contentParams.topMargin = DisplayUtil.dipToPx(builder.activity, 20);

        contentLayout.addView(balanceRow, contentParams);

        RelativeLayout amountLayout = new RelativeLayout(builder.activity);
        amountLayout.setId(4);

        TextView amountText = new TextView(builder.activity);
        // Id 3 here lives inside amountLayout, a different parent from balanceRow, so the BELOW 3
        // rule in contentLayout still resolves to the balance row.
        amountText.setId(3);

        // The cast truncates toward zero: an amount of 12.9f shows as "12", and -0.5f shows as
        // "0".
        String amountStr = "" + (int) builder.amount;

        // The text is a two-character prefix, then the number, then a six-character tail. With
        // amountStr "12", grey covers 0–2, orange covers 2–4, and grey covers from 4 to the end,
        // at index 10.
        SpannableString amountSpannable = new SpannableString("支付" + amountStr + "个乐逗币成功");
        ForegroundColorSpan darkColor2 = new ForegroundColorSpan(Color.parseColor("#666666"));
        amountSpannable.setSpan(darkColor2, 0, "支付".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan orangeColor2 = new ForegroundColorSpan(Color.parseColor("#f08200"));
        amountSpannable.setSpan(orangeColor2, "支付".length(), "支付".length() + amountStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan darkColor3 = new ForegroundColorSpan(Color.parseColor("#666666"));
        amountSpannable.setSpan(darkColor3, "支付".length() + amountStr.length(), amountSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountText.setText(amountSpannable);
        amountText.setGravity(Gravity.CENTER);
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        RelativeLayout.LayoutParams amountTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        amountTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        amountLayout.addView(amountText, amountTextParams);

        RelativeLayout.LayoutParams amountLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        amountLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the amount block under the balance row (id 3); the top margin of 40 dp in
        // landscape or 30 dp in portrait sets the gap.
        amountLayoutParams.addRule(RelativeLayout.BELOW, 3);

        if (isLandscape) {
            amountLayoutParams.topMargin = DisplayUtil.dipToPx(builder.activity, 40);
        } else {
            amountLayoutParams.topMargin = DisplayUtil.dipToPx(builder.activity, 30);
        }

        contentLayout.addView(amountLayout, amountLayoutParams);

        Button returnButton = new Button(builder.activity);
        returnButton.setText("返回游戏");
        returnButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        returnButton.setTextColor(Color.parseColor("#ffffffff"));
        // The same nine-patch pair serves both the return and the recharge buttons, so a pressed
        // button swaps to the press image.
        StateListDrawable buttonDrawable = builder.createButtonDrawable("pay_button_normal.9.png", "pay_button_press.9.png");
        returnButton.setBackgroundDrawable(buttonDrawable);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                DisplayUtil.dipToPx(builder.activity, 45)
        );
        // The button hangs below the amount block (id 4). It takes the full width minus 24 dp on
        // each side in landscape, or 15 dp in portrait.
        buttonParams.addRule(RelativeLayout.BELOW, 4);

        if (isLandscape) {
            buttonParams.topMargin = DisplayUtil.dipToPx(builder.activity, 50);
            buttonParams.leftMargin = DisplayUtil.dipToPx(builder.activity, 24);
            buttonParams.rightMargin = DisplayUtil.dipToPx(builder.activity, 24);
        } else {
            buttonParams.topMargin = DisplayUtil.dipToPx(builder.activity, 30);
            buttonParams.leftMargin = DisplayUtil.dipToPx(builder.activity, 15);
            buttonParams.rightMargin = DisplayUtil.dipToPx(builder.activity, 15);
        }

        // The listener receives the whole builder rather than the dialog, so it can use the stored
        // callback and the static dialog.
        returnButton.setOnClickListener(new DialogButtonClickListener(builder));

        contentLayout.addView(returnButton, buttonParams);

        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        ));

        rootLayout.setBackgroundDrawable(builder.imageLoader.getDrawable("paydialog_bg.9.png"));

        // Landscape keeps 400 × 300 dp, and portrait is 320 × 260 dp, 30 dp taller than the
        // loading screen to fit the button.
        if (isLandscape) {
            return builder.showDialogPx(activity, rootLayout, 400, 300);
        } else {
            return builder.showDialogPx(activity, rootLayout, 320, 260);
        }
    }

    /**
     * Builds the insufficient-balance screen: the current balance, a prompt, a recharge button and
     * a line of small text with a clickable web address. No callback is stored here.
     */
    public static Dialog createInsufficientDialog(Activity activity, String balance) {
        PaymentDialog builder = new PaymentDialog(activity);
        builder.balance = balance;

        LinearLayout rootLayout = new LinearLayout(builder.activity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        View titleBar = builder.createTitleBar("乐逗币支付");
        rootLayout.addView(titleBar);

        View dividerLine = builder.createDivider();
        rootLayout.addView(dividerLine);

        // Read back from the field so that the spans below and the text they colour come from the
        // same string.
        String balanceStr = builder.balance;

        LinearLayout contentLayout = new LinearLayout(builder.activity);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        TextView balanceText = new TextView(builder.activity);

        // The label prefix is six characters, a colon included. With balance "350", grey covers
        // 0–6, orange covers 6–9, and the trailing one-character unit is grey at 9–10.
        SpannableString balanceSpannable = new SpannableString("乐逗币余额:" + balanceStr + "个");
        ForegroundColorSpan darkColor = new ForegroundColorSpan(Color.parseColor("#666666"));
        balanceSpannable.setSpan(darkColor, 0, "乐逗币余额:".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan orangeColor = new ForegroundColorSpan(Color.parseColor("#f08200"));
        balanceSpannable.setSpan(orangeColor, "乐逗币余额:".length(), "乐逗币余额:".length() + balanceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan darkColor2 = new ForegroundColorSpan(Color.parseColor("#666666"));
        balanceSpannable.setSpan(darkColor2, "乐逗币余额:".length() + balanceStr.length(), balanceSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        balanceText.setText(balanceSpannable);
        // A fresh LinearLayout.LayoutParams is needed because this view is added to a vertical
        // LinearLayout. It fills the width, so the padding set next decides the text's inset.
        balanceText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Configuration configuration = builder.activity.getResources().getConfiguration();
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Only the top and side padding differ by orientation. The bottom is 0 so that the spacing
        // below comes from the prompt's own padding.
        if (isLandscape) {
            balanceText.setPadding(
                DisplayUtil.dipToPx(builder.activity, 24),
                DisplayUtil.dipToPx(builder.activity, 15),
                DisplayUtil.dipToPx(builder.activity, 24),
                0
            );
        } else {
            balanceText.setPadding(
                DisplayUtil.dipToPx(builder.activity, 15),
                DisplayUtil.dipToPx(builder.activity, 15),
                DisplayUtil.dipToPx(builder.activity, 15),
                0
            );
        }

        TextView insufficientText = new TextView(builder.activity);
        insufficientText.setTextColor(Color.parseColor("#333333"));
        insufficientText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        insufficientText.setText("余额不足,请充值乐逗币");

        LinearLayout.LayoutParams insufficientTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        insufficientText.setGravity(Gravity.CENTER);
        insufficientText.setLayoutParams(insufficientTextParams);

        // The prompt's vertical padding sets most of the gap around it: 30 dp above and below in
        // landscape, or 25 dp and 20 dp in portrait.
        if (isLandscape) {
            insufficientText.setPadding(
                DisplayUtil.dipToPx(builder.activity, 24),
                DisplayUtil.dipToPx(builder.activity, 30),
                DisplayUtil.dipToPx(builder.activity, 24),
                DisplayUtil.dipToPx(builder.activity, 30)
            );
        } else {
            insufficientText.setPadding(
                DisplayUtil.dipToPx(builder.activity, 15),
                DisplayUtil.dipToPx(builder.activity, 25),
                DisplayUtil.dipToPx(builder.activity, 15),
                DisplayUtil.dipToPx(builder.activity, 20)
            );
        }

        Button rechargeButton = new Button(builder.activity);
        LinearLayout.LayoutParams rechargeButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                DisplayUtil.dipToPx(builder.activity, 45)
        );
        // Uses the same pair of button images as the success screen, so both buttons look alike.
        StateListDrawable rechargeDrawable = builder.createButtonDrawable("pay_button_normal.9.png", "pay_button_press.9.png");
        rechargeButton.setBackgroundDrawable(rechargeDrawable);
        rechargeButton.setGravity(Gravity.CENTER);
        rechargeButton.setLayoutParams(rechargeButtonParams);
        rechargeButton.setText("立即充值");
        rechargeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        rechargeButton.setTextColor(Color.WHITE);
        // The recharge listener, like the others, is given the builder, so it can use the activity
        // and the static dialog.
        rechargeButton.setOnClickListener(new RechargeClickListener(builder));

        // Mutates the params object the button already holds, so these margins apply when the
        // layout is measured, even though setLayoutParams ran earlier.
        if (isLandscape) {
            rechargeButtonParams.setMargins(
                DisplayUtil.dipToPx(builder.activity, 24),
                DisplayUtil.dipToPx(builder.activity, 32),
                DisplayUtil.dipToPx(builder.activity, 24),
                DisplayUtil.dipToPx(builder.activity, 5)
            );
        } else {
            rechargeButtonParams.setMargins(
                DisplayUtil.dipToPx(builder.activity, 15),
                DisplayUtil.dipToPx(builder.activity, 24),
                DisplayUtil.dipToPx(builder.activity, 15),
                DisplayUtil.dipToPx(builder.activity, 5)
            );
        }

        TextView accessText = new TextView(builder.activity);
        accessText.setTextColor(Color.parseColor("#666666"));
        // The text holds a web address written out in full, so Linkify can find it.
        accessText.setText("你也可访问：http://pay.coinshop.example 进行充值");
        accessText.setLinkTextColor(Color.parseColor("#666666"));
        // Linkify turns the web address into a tappable link span. Because the link colour was set
        // to the same grey, the link is not coloured differently from the rest of the text.
        Linkify.addLinks(accessText, Linkify.WEB_URLS);
        accessText.setPadding(
            DisplayUtil.dipToPx(builder.activity, 15),
            DisplayUtil.dipToPx(builder.activity, 10),
            DisplayUtil.dipToPx(builder.activity, 15),
            DisplayUtil.dipToPx(builder.activity, 5)
        );
        accessText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        accessText.setGravity(Gravity.CENTER);

        // The child order here is the on-screen order from top to bottom, since contentLayout is a
        // vertical LinearLayout.
        contentLayout.addView(balanceText);
        contentLayout.addView(insufficientText);
        contentLayout.addView(rechargeButton);
        contentLayout.addView(accessText);

        rootLayout.addView(contentLayout);

        rootLayout.setBackgroundDrawable(builder.imageLoader.getDrawable("paydialog_bg.9.png"));

        // Landscape is 400 × 300 dp, and portrait is 320 × 280 dp, the tallest of the portrait
        // sizes, to fit four rows.
        if (isLandscape) {
            return builder.showDialogPx(activity, rootLayout, 400, 300);
        } else {
            return builder.showDialogPx(activity, rootLayout, 320, 280);
        }
    }

    /**
     * Sizes the dialog as a fraction of the display in raw pixels, not dp. It also sets a dim
     * amount of 0.8, which showDialogPx does not set.
     */
    private Dialog showDialogScaled(Activity activity, View contentView, float widthPercent, float heightPercent) {
        setupDialog(activity, contentView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // For example, a 1280-pixel-tall display with heightPercent 0.5 gives 640 pixels. The
        // float product is truncated by the int cast.
        layoutParams.height = (int) ((float) display.getHeight() * heightPercent);
        layoutParams.width = (int) ((float) display.getWidth() * widthPercent);
        // Dim amount runs from 0 (no dimming) to 1 (fully dark); it takes effect only together
        // with FLAG_DIM_BEHIND, added next.
        layoutParams.dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }

    /**
     * Despite the name, the width and height come in as dp and are converted here; the dialog is
     * built by setupDialog before its window attributes are read.
     */
    private Dialog showDialogPx(Activity activity, View contentView, int widthDp, int heightDp) {
        setupDialog(activity, contentView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Converts using this builder's activity, while setupDialog uses the argument; in every
        // factory these are the same activity.
        layoutParams.height = DisplayUtil.dipToPx(this.activity, heightDp);
        layoutParams.width = DisplayUtil.dipToPx(this.activity, widthDp);
        // Dims whatever lies behind the dialog, but leaves the dim amount at whatever the window
        // already had.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }

    /**
     * Creates the dialog and fills the shared static field. Both sizing methods call it first
     * because they read dialog straight after.
     */
    private void setupDialog(Activity activity, View contentView) {
        // Replaces any earlier dialog in the static field without dismissing it.
        dialog = new Dialog(activity);
        // A semi-transparent black window background sits behind the content view's own nine-patch
        // background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#57000000")));
        // Must come before setContentView: Android rejects requestWindowFeature once content has
        // been added, so swapping these two lines would throw at runtime.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(contentView);
        // The dismiss listener gets the builder, so dismissing in any way (back button, outside
        // touch, or code) reaches the same handler.
        dialog.setOnDismissListener(new DialogDismissListener(this));
    }

    /**
     * Same test the factories do inline: only ORIENTATION_LANDSCAPE returns true, and every other
     * value, including unknown ones, falls through to false.
     */
    private boolean isLandscape() {
        Configuration configuration = this.activity.getResources().getConfiguration();
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_SQUARE:
            default:
                return false;
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
        }
    }

    /**
     * Builds the same view tree as createLoadingDialog, a title bar, divider and spinner row on
     * the nine-patch background. It returns the root view without creating or sizing a dialog.
     */
    private View createPayingView() {
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        View titleBar = createTitleBar("乐逗币支付");
        rootLayout.addView(titleBar);

        View dividerLine = createDivider();
        rootLayout.addView(dividerLine);

        ProgressBar loadingProgressBar = new ProgressBar(activity);
        AnimationDrawable progressAnimation = new AnimationDrawable();
        progressAnimation.addFrame(imageLoader.getDrawable("load_01.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_02.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_03.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_04.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_05.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_06.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_07.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_08.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_09.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_10.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_11.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_12.png"), 100);
        progressAnimation.setOneShot(false);
        loadingProgressBar.setBackgroundDrawable(progressAnimation);
        progressAnimation.start();

        loadingProgressBar.setProgressDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        loadingProgressBar.setIndeterminateDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        RelativeLayout outerLayout = new RelativeLayout(activity);
        RelativeLayout containerLayout = new RelativeLayout(activity);

        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dipToPx(activity, 16),
                DisplayUtil.dipToPx(activity, 16)
        );
        progressBarParams.addRule(RelativeLayout.CENTER_VERTICAL);

        loadingProgressBar.setId(1);

        containerLayout.addView(loadingProgressBar, progressBarParams);

        TextView statusTextView = new TextView(activity);
        statusTextView.setText("支付确认中...");
        statusTextView.setGravity(Gravity.CENTER);
        statusTextView.setTextColor(Color.parseColor("#ff333333"));
        statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        textParams.addRule(RelativeLayout.RIGHT_OF, 1);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.leftMargin = DisplayUtil.dipToPx(activity, 5);

        containerLayout.addView(statusTextView, textParams);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerParams.bottomMargin = DisplayUtil.dipToPx(activity, 15);

        outerLayout.addView(containerLayout, containerParams);

        rootLayout.addView(outerLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        ));

        // The caller decides where the returned view goes; nothing here touches the static dialog.
        rootLayout.setBackgroundDrawable(imageLoader.getDrawable("paydialog_bg.9.png"));
        return rootLayout;
    }

    /**
     * Same tree as createInsufficientDialog, but it reads the balance from the field, so that
     * field must be set before the call or the span code throws at balanceStr.length().
     */
    private View createInsufficientView() {
        // Copied into a local so the text and the span offsets below use the same string.
        String balanceStr = balance;

        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        View titleBar = createTitleBar("乐逗币支付");
        rootLayout.addView(titleBar);

        View dividerLine = createDivider();
        rootLayout.addView(dividerLine);

        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        TextView balanceText = new TextView(activity);

        SpannableString balanceSpannable = new SpannableString("乐逗币余额:" + balanceStr + "个");
        ForegroundColorSpan darkColor = new ForegroundColorSpan(Color.parseColor("#666666"));
        balanceSpannable.setSpan(darkColor, 0, "乐逗币余额:".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan orangeColor = new ForegroundColorSpan(Color.parseColor("#f08200"));
        balanceSpannable.setSpan(orangeColor, "乐逗币余额:".length(), "乐逗币余额:".length() + balanceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan darkColor2 = new ForegroundColorSpan(Color.parseColor("#666666"));
        balanceSpannable.setSpan(darkColor2, "乐逗币余额:".length() + balanceStr.length(), balanceSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        balanceText.setText(balanceSpannable);
        balanceText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Configuration configuration = activity.getResources().getConfiguration();
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            balanceText.setPadding(
                DisplayUtil.dipToPx(activity, 24),
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 24),
                0
            );
        } else {
            balanceText.setPadding(
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 15),
                0
            );
        }

        TextView insufficientText = new TextView(activity);
        insufficientText.setTextColor(Color.parseColor("#333333"));
        insufficientText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        insufficientText.setText("余额不足,请充值乐逗币");

        LinearLayout.LayoutParams insufficientTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        insufficientText.setGravity(Gravity.CENTER);
        insufficientText.setLayoutParams(insufficientTextParams);

        if (isLandscape) {
            insufficientText.setPadding(
                DisplayUtil.dipToPx(activity, 24),
                DisplayUtil.dipToPx(activity, 30),
                DisplayUtil.dipToPx(activity, 24),
                DisplayUtil.dipToPx(activity, 30)
            );
        } else {
            insufficientText.setPadding(
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 25),
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 20)
            );
        }

        Button rechargeButton = new Button(activity);
        LinearLayout.LayoutParams rechargeButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                DisplayUtil.dipToPx(activity, 45)
        );
        StateListDrawable rechargeDrawable = createButtonDrawable("pay_button_normal.9.png", "pay_button_press.9.png");
        rechargeButton.setBackgroundDrawable(rechargeDrawable);
        rechargeButton.setGravity(Gravity.CENTER);
        rechargeButton.setLayoutParams(rechargeButtonParams);
        rechargeButton.setText("立即充值");
        rechargeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        rechargeButton.setTextColor(Color.WHITE);
        // The listener is given this builder, so it sees the same balance and activity this view
        // was built from.
        rechargeButton.setOnClickListener(new RechargeClickListener(this));

        if (isLandscape) {
            rechargeButtonParams.setMargins(
                DisplayUtil.dipToPx(activity, 24),
                DisplayUtil.dipToPx(activity, 32),
                DisplayUtil.dipToPx(activity, 24),
                DisplayUtil.dipToPx(activity, 5)
            );
        } else {
            rechargeButtonParams.setMargins(
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 24),
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 5)
            );
        }

        TextView accessText = new TextView(activity);
        accessText.setTextColor(Color.parseColor("#666666"));
        accessText.setText("你也可访问：http://pay.coinshop.example 进行充值");
        accessText.setLinkTextColor(Color.parseColor("#666666"));
        Linkify.addLinks(accessText, Linkify.WEB_URLS);
        accessText.setPadding(
            DisplayUtil.dipToPx(activity, 15),
            DisplayUtil.dipToPx(activity, 10),
            DisplayUtil.dipToPx(activity, 15),
            DisplayUtil.dipToPx(activity, 5)
        );
        accessText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        accessText.setGravity(Gravity.CENTER);

        contentLayout.addView(balanceText);
        contentLayout.addView(insufficientText);
        contentLayout.addView(rechargeButton);
        contentLayout.addView(accessText);

        rootLayout.addView(contentLayout);

        rootLayout.setBackgroundDrawable(imageLoader.getDrawable("paydialog_bg.9.png"));
        return rootLayout;
    }

    /**
     * Same tree as the success factory's content. The balance comes in as an argument, but the
     * amount is read from the field, so amount must be set before the call or it shows as 0.
     */
    private View createSuccessView(String balanceStr) {
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        View titleBar = createTitleBar("乐逗币支付");
        rootLayout.addView(titleBar);

        View dividerLine = createDivider();
        rootLayout.addView(dividerLine);

        RelativeLayout contentLayout = new RelativeLayout(activity);

        TextView balanceLabel = new TextView(activity);
        balanceLabel.setId(1);
        balanceLabel.setText("乐逗币余额：");
        balanceLabel.setGravity(Gravity.CENTER);
        balanceLabel.setTextColor(Color.parseColor("#666666"));
        balanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        RelativeLayout balanceRow = new RelativeLayout(activity);
        balanceRow.setId(3);

        RelativeLayout.LayoutParams balanceRowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        balanceRowParams.addRule(RelativeLayout.CENTER_VERTICAL);

        Configuration configuration = activity.getResources().getConfiguration();
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            balanceRowParams.leftMargin = DisplayUtil.dipToPx(activity, 24);
        } else {
            balanceRowParams.leftMargin = DisplayUtil.dipToPx(activity, 15);
        }

        balanceRow.addView(balanceLabel, balanceRowParams);

        TextView balanceValue = new TextView(activity);
        SpannableString balanceSpannable = new SpannableString(balanceStr + " 乐逗币");
        ForegroundColorSpan orangeColor = new ForegroundColorSpan(Color.parseColor("#f08200"));
        int balanceLength = balanceStr.length();
        balanceSpannable.setSpan(orangeColor, 0, balanceLength + " 乐逗币".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan darkColor = new ForegroundColorSpan(Color.parseColor("#666666"));
        balanceSpannable.setSpan(darkColor, balanceStr.length(), balanceSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceValue.setText(balanceSpannable);
        balanceValue.setGravity(Gravity.CENTER);
        balanceValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        RelativeLayout.LayoutParams balanceValueParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        balanceValueParams.addRule(RelativeLayout.RIGHT_OF, 1);
        balanceValueParams.addRule(RelativeLayout.CENTER_VERTICAL);
        balanceValueParams.leftMargin = DisplayUtil.dipToPx(activity, 5);

        balanceRow.addView(balanceValue, balanceValueParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contentParams.topMargin = DisplayUtil.dipToPx(activity, 20);

        contentLayout.addView(balanceRow, contentParams);

        RelativeLayout amountLayout = new RelativeLayout(activity);
        amountLayout.setId(4);

        TextView amountText = new TextView(activity);
        amountText.setId(3);

        // Reads the amount field, not an argument; with the default 0f this prints "0".
        String amountStr = "" + (int) amount;

        SpannableString amountSpannable = new SpannableString("支付" + amountStr + "个乐逗币成功");
        ForegroundColorSpan darkColor2 = new ForegroundColorSpan(Color.parseColor("#666666"));
        amountSpannable.setSpan(darkColor2, 0, "支付".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan orangeColor2 = new ForegroundColorSpan(Color.parseColor("#f08200"));
        amountSpannable.setSpan(orangeColor2, "支付".length(), "支付".length() + amountStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan darkColor3 = new ForegroundColorSpan(Color.parseColor("#666666"));
        amountSpannable.setSpan(darkColor3, "支付".length() + amountStr.length(), amountSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountText.setText(amountSpannable);
        amountText.setGravity(Gravity.CENTER);
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        RelativeLayout.LayoutParams amountTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        amountTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        amountLayout.addView(amountText, amountTextParams);

        RelativeLayout.LayoutParams amountLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        amountLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amountLayoutParams.addRule(RelativeLayout.BELOW, 3);

        if (isLandscape) {
            amountLayoutParams.topMargin = DisplayUtil.dipToPx(activity, 40);
        } else {
            amountLayoutParams.topMargin = DisplayUtil.dipToPx(activity, 30);
        }

        contentLayout.addView(amountLayout, amountLayoutParams);

        Button returnButton = new Button(activity);
        returnButton.setText("返回游戏");
        returnButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        returnButton.setTextColor(Color.parseColor("#ffffffff"));
        StateListDrawable buttonDrawable = createButtonDrawable("pay_button_normal.9.png", "pay_button_press.9.png");
        returnButton.setBackgroundDrawable(buttonDrawable);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                DisplayUtil.dipToPx(activity, 45)
        );
        buttonParams.addRule(RelativeLayout.BELOW, 4);

        if (isLandscape) {
            buttonParams.topMargin = DisplayUtil.dipToPx(activity, 50);
            buttonParams.leftMargin = DisplayUtil.dipToPx(activity, 24);
            buttonParams.rightMargin = DisplayUtil.dipToPx(activity, 24);
        } else {
            buttonParams.topMargin = DisplayUtil.dipToPx(activity, 30);
            buttonParams.leftMargin = DisplayUtil.dipToPx(activity, 15);
            buttonParams.rightMargin = DisplayUtil.dipToPx(activity, 15);
        }

        // Uses this builder's callback field, which is null unless a caller set it.
        returnButton.setOnClickListener(new DialogButtonClickListener(this));

        contentLayout.addView(returnButton, buttonParams);

        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        ));

        rootLayout.setBackgroundDrawable(imageLoader.getDrawable("paydialog_bg.9.png"));
        return rootLayout;
    }

    /**
     * The success content on its own, with no title bar, divider or background. It is laid out in
     * one RelativeLayout and is meant to be placed inside some other container.
     */
    private View createSuccessLayout(String balanceStr) {
        // The balance row, amount block and button are all direct children here, so the ids 3 and
        // 4 used by the BELOW rules must stay unique among this layout's children.
        RelativeLayout rootLayout = new RelativeLayout(activity);

        TextView balanceLabel = new TextView(activity);
        balanceLabel.setId(1);
        balanceLabel.setText("乐逗币余额：");
        balanceLabel.setGravity(Gravity.CENTER);
        balanceLabel.setTextColor(Color.parseColor("#666666"));
        balanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        RelativeLayout balanceRow = new RelativeLayout(activity);
        balanceRow.setId(3);

        RelativeLayout.LayoutParams balanceRowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        balanceRowParams.addRule(RelativeLayout.CENTER_VERTICAL);

        Configuration configuration = activity.getResources().getConfiguration();
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            balanceRowParams.leftMargin = DisplayUtil.dipToPx(activity, 24);
        } else {
            balanceRowParams.leftMargin = DisplayUtil.dipToPx(activity, 15);
        }

        balanceRow.addView(balanceLabel, balanceRowParams);

        TextView balanceValue = new TextView(activity);
        SpannableString balanceSpannable = new SpannableString(balanceStr + " 乐逗币");
        ForegroundColorSpan orangeColor = new ForegroundColorSpan(Color.parseColor("#f08200"));
        int balanceLength = balanceStr.length();
        balanceSpannable.setSpan(orangeColor, 0, balanceLength + " 乐逗币".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan darkColor = new ForegroundColorSpan(Color.parseColor("#666666"));
        balanceSpannable.setSpan(darkColor, balanceStr.length(), balanceSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceValue.setText(balanceSpannable);
        balanceValue.setGravity(Gravity.CENTER);
        balanceValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        RelativeLayout.LayoutParams balanceValueParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        balanceValueParams.addRule(RelativeLayout.RIGHT_OF, 1);
        balanceValueParams.addRule(RelativeLayout.CENTER_VERTICAL);
        balanceValueParams.leftMargin = DisplayUtil.dipToPx(activity, 5);

        balanceRow.addView(balanceValue, balanceValueParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contentParams.topMargin = DisplayUtil.dipToPx(activity, 20);

        // The balance row is pinned to the top-left with a 20 dp top margin, and the later rows
        // chain below it through ids 3 and 4.
        rootLayout.addView(balanceRow, contentParams);

        RelativeLayout amountLayout = new RelativeLayout(activity);
        amountLayout.setId(4);

        TextView amountText = new TextView(activity);
        amountText.setId(3);

        String amountStr = "" + (int) amount;

        SpannableString amountSpannable = new SpannableString("支付" + amountStr + "个乐逗币成功");
        ForegroundColorSpan darkColor2 = new ForegroundColorSpan(Color.parseColor("#666666"));
        amountSpannable.setSpan(darkColor2, 0, "支付".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan orangeColor2 = new ForegroundColorSpan(Color.parseColor("#f08200"));
        amountSpannable.setSpan(orangeColor2, "支付".length(), "支付".length() + amountStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan darkColor3 = new ForegroundColorSpan(Color.parseColor("#666666"));
        amountSpannable.setSpan(darkColor3, "支付".length() + amountStr.length(), amountSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountText.setText(amountSpannable);
        amountText.setGravity(Gravity.CENTER);
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        RelativeLayout.LayoutParams amountTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        amountTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        amountLayout.addView(amountText, amountTextParams);

        RelativeLayout.LayoutParams amountLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        amountLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amountLayoutParams.addRule(RelativeLayout.BELOW, 3);

        if (isLandscape) {
            amountLayoutParams.topMargin = DisplayUtil.dipToPx(activity, 40);
        } else {
            amountLayoutParams.topMargin = DisplayUtil.dipToPx(activity, 30);
        }

        rootLayout.addView(amountLayout, amountLayoutParams);

        Button returnButton = new Button(activity);
        returnButton.setText("返回游戏");
        returnButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        returnButton.setTextColor(Color.parseColor("#ffffffff"));
        StateListDrawable buttonDrawable = createButtonDrawable("pay_button_normal.9.png", "pay_button_press.9.png");
        returnButton.setBackgroundDrawable(buttonDrawable);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                DisplayUtil.dipToPx(activity, 45)
        );
        buttonParams.addRule(RelativeLayout.BELOW, 4);

        if (isLandscape) {
            buttonParams.topMargin = DisplayUtil.dipToPx(activity, 50);
            buttonParams.leftMargin = DisplayUtil.dipToPx(activity, 24);
            buttonParams.rightMargin = DisplayUtil.dipToPx(activity, 24);
        } else {
            buttonParams.topMargin = DisplayUtil.dipToPx(activity, 30);
            buttonParams.leftMargin = DisplayUtil.dipToPx(activity, 15);
            buttonParams.rightMargin = DisplayUtil.dipToPx(activity, 15);
        }

        returnButton.setOnClickListener(new DialogButtonClickListener(this));

        rootLayout.addView(returnButton, buttonParams);
        return rootLayout;
    }

    /**
     * The insufficient-balance rows without a title bar, divider or background. The balance comes
     * in as an argument, so a null argument throws at balanceStr.length().
     */
    private View createRechargeView(String balanceStr) {
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        TextView balanceText = new TextView(activity);

        SpannableString balanceSpannable = new SpannableString("乐逗币余额:" + balanceStr + "个");
        ForegroundColorSpan darkColor = new ForegroundColorSpan(Color.parseColor("#666666"));
        balanceSpannable.setSpan(darkColor, 0, "乐逗币余额:".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan orangeColor = new ForegroundColorSpan(Color.parseColor("#f08200"));
        balanceSpannable.setSpan(orangeColor, "乐逗币余额:".length(), "乐逗币余额:".length() + balanceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan darkColor2 = new ForegroundColorSpan(Color.parseColor("#666666"));
        balanceSpannable.setSpan(darkColor2, "乐逗币余额:".length() + balanceStr.length(), balanceSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        balanceText.setText(balanceSpannable);
        balanceText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Configuration configuration = activity.getResources().getConfiguration();
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            balanceText.setPadding(
                DisplayUtil.dipToPx(activity, 24),
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 24),
                0
            );
        } else {
            balanceText.setPadding(
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 15),
                0
            );
        }

        TextView insufficientText = new TextView(activity);
        insufficientText.setTextColor(Color.parseColor("#333333"));
        insufficientText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        insufficientText.setText("余额不足,请充值乐逗币");

        LinearLayout.LayoutParams insufficientTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        insufficientText.setGravity(Gravity.CENTER);
        insufficientText.setLayoutParams(insufficientTextParams);

        if (isLandscape) {
            insufficientText.setPadding(
                DisplayUtil.dipToPx(activity, 24),
                DisplayUtil.dipToPx(activity, 30),
                DisplayUtil.dipToPx(activity, 24),
                DisplayUtil.dipToPx(activity, 30)
            );
        } else {
            insufficientText.setPadding(
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 25),
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 20)
            );
        }

        Button rechargeButton = new Button(activity);
        LinearLayout.LayoutParams rechargeButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                DisplayUtil.dipToPx(activity, 45)
        );
        StateListDrawable rechargeDrawable = createButtonDrawable("pay_button_normal.9.png", "pay_button_press.9.png");
        rechargeButton.setBackgroundDrawable(rechargeDrawable);
        rechargeButton.setGravity(Gravity.CENTER);
        rechargeButton.setLayoutParams(rechargeButtonParams);
        rechargeButton.setText("立即充值");
        rechargeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        rechargeButton.setTextColor(Color.WHITE);
        rechargeButton.setOnClickListener(new RechargeClickListener(this));

        if (isLandscape) {
            rechargeButtonParams.setMargins(
                DisplayUtil.dipToPx(activity, 24),
                DisplayUtil.dipToPx(activity, 32),
                DisplayUtil.dipToPx(activity, 24),
                DisplayUtil.dipToPx(activity, 5)
            );
        } else {
            rechargeButtonParams.setMargins(
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 24),
                DisplayUtil.dipToPx(activity, 15),
                DisplayUtil.dipToPx(activity, 5)
            );
        }

        TextView accessText = new TextView(activity);
        accessText.setTextColor(Color.parseColor("#666666"));
        accessText.setText("你也可访问：http://pay.coinshop.example 进行充值");
        accessText.setLinkTextColor(Color.parseColor("#666666"));
        Linkify.addLinks(accessText, Linkify.WEB_URLS);
        accessText.setPadding(
            DisplayUtil.dipToPx(activity, 15),
            DisplayUtil.dipToPx(activity, 10),
            DisplayUtil.dipToPx(activity, 15),
            DisplayUtil.dipToPx(activity, 5)
        );
        accessText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        accessText.setGravity(Gravity.CENTER);

        // Added directly to the root, with no inner content layout, so the returned view is just
        // these four rows stacked vertically.
        rootLayout.addView(balanceText);
        rootLayout.addView(insufficientText);
        rootLayout.addView(rechargeButton);
        rootLayout.addView(accessText);
        return rootLayout;
    }

    /**
     * Builds the 52 dp header shared by every screen: a 30 dp back button on the left and the
     * title centred. Both sit near the bottom edge.
     */
    private View createTitleBar(String title) {
        RelativeLayout titleBar = new RelativeLayout(activity);
        titleBar.setPadding(
            DisplayUtil.dipToPx(activity, 15),
            0,
            DisplayUtil.dipToPx(activity, 15),
            0
        );

        ImageView backButton = new ImageView(activity);
        // The back button uses a pressed/normal pair, so it shows the press image while touched.
        StateListDrawable backDrawable = createButtonDrawable("paydialog_back_normal.png", "paydialog_back_press.png");
        backButton.setImageDrawable(backDrawable);

        TextView titleText = new TextView(activity);
        titleText.setText(title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setTextColor(Color.parseColor("#333333"));

        // Fixed at 52 dp tall and full width; with a generic ViewGroup.LayoutParams, the parent
        // LinearLayout converts it when the view is added.
        titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DisplayUtil.dipToPx(activity, 52)));

        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dipToPx(activity, 30),
                DisplayUtil.dipToPx(activity, 30)
        );
        // Sits at the bottom-left, 10 dp above the edge. The title's margin of 14 dp puts its
        // baseline area close to the same height.
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backButtonParams.setMargins(0, 0, 0, DisplayUtil.dipToPx(activity, 10));

        titleBar.addView(backButton, backButtonParams);

        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Centring the title on the whole bar, not on the space after the button, keeps it centred
        // in the dialog whatever the button's width.
        titleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleTextParams.setMargins(0, 0, 0, DisplayUtil.dipToPx(activity, 14));

        titleBar.addView(titleText, titleTextParams);

        // The back button is the only dismiss control created here. Every screen built through
        // this method carries one, wired with this builder.
        backButton.setOnClickListener(new DismissClickListener(this));
        return titleBar;
    }

    /**
     * Makes a 1 dp line drawn with a nine-patch, inset from both sides so it lines up with the
     * content below it.
     */
    private View createDivider() {
        View dividerLine = new View(activity);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                DisplayUtil.dipToPx(activity, 1)
        );

        Configuration configuration = activity.getResources().getConfiguration();
        int margin;
        // Landscape insets 24 dp and portrait 12 dp. The portrait content uses 15 dp, so in
        // portrait the line runs slightly wider than the rows below it.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            margin = DisplayUtil.dipToPx(activity, 24);
        } else {
            margin = DisplayUtil.dipToPx(activity, 12);
        }

        dividerParams.setMargins(margin, 0, margin, 0);
        dividerLine.setLayoutParams(dividerParams);
        // A nine-patch, so the line stretches to whatever width is left after the margins.
        dividerLine.setBackgroundDrawable(imageLoader.getDrawable("top_line.9.png"));
        return dividerLine;
    }

    /**
     * Builds a two-image selector from the loader's drawables; both images must be available or
     * the states get a null drawable.
     */
    private StateListDrawable createButtonDrawable(String normalImage, String pressedImage) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable normalDrawable = imageLoader.getDrawable(normalImage);
        Drawable pressedDrawable = imageLoader.getDrawable(pressedImage);
        // the first matching state wins, so the pressed state has to be added first
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        // The empty state set matches any state. So a disabled or unpressed button shows the
        // normal image: pressed and enabled picks the press image, and pressed but disabled falls
        // through to normal.
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * A shorthand that converts with this builder's activity, giving the same result as the
     * DisplayUtil.dipToPx calls written out elsewhere in the class.
     */
    private int dpToPx(float dp) {
        return DisplayUtil.dipToPx(activity, dp);
    }

    /**
     * Builds just the spinner-and-status row from the loading screen, with no title, divider or
     * background. It returns the outer RelativeLayout for the caller to place.
     */
    private View createPayingIndicatorView() {
        ProgressBar loadingProgressBar = new ProgressBar(activity);
        AnimationDrawable progressAnimation = new AnimationDrawable();
        progressAnimation.addFrame(imageLoader.getDrawable("load_01.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_02.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_03.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_04.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_05.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_06.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_07.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_08.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_09.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_10.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_11.png"), 100);
        progressAnimation.addFrame(imageLoader.getDrawable("load_12.png"), 100);
        progressAnimation.setOneShot(false);
        loadingProgressBar.setBackgroundDrawable(progressAnimation);
        // The animation is started before the view is attached anywhere, so it is already running
        // by the time the caller adds the returned view.
        progressAnimation.start();

        loadingProgressBar.setProgressDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        loadingProgressBar.setIndeterminateDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        RelativeLayout outerLayout = new RelativeLayout(activity);
        RelativeLayout containerLayout = new RelativeLayout(activity);

        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dipToPx(activity, 16),
                DisplayUtil.dipToPx(activity, 16)
        );
        progressBarParams.addRule(RelativeLayout.CENTER_VERTICAL);

        loadingProgressBar.setId(1);

        containerLayout.addView(loadingProgressBar, progressBarParams);

        TextView statusTextView = new TextView(activity);
        statusTextView.setText("支付确认中...");
        statusTextView.setGravity(Gravity.CENTER);
        statusTextView.setTextColor(Color.parseColor("#ff333333"));
        statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        textParams.addRule(RelativeLayout.RIGHT_OF, 1);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.leftMargin = DisplayUtil.dipToPx(activity, 5);

        containerLayout.addView(statusTextView, textParams);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerParams.bottomMargin = DisplayUtil.dipToPx(activity, 15);

        outerLayout.addView(containerLayout, containerParams);
        // The outer layout wraps the centred row. The row's 15 dp bottom margin shifts it up from
        // the exact centre of whatever space the caller gives.
        return outerLayout;
    }
}
