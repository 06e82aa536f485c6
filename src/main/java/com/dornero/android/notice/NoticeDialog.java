/*
 * Builds and runs a full-screen notice popup: a centred window with a title bar holding the close
 * control, and below it a ViewPager of notices, a divider and a page indicator. The constructor
 * gathers screen metrics and builds the whole view tree. loadNotices then fills the pager and
 * stamps each notice's show day into shared preferences, and show displays the popup. dismiss is
 * reached from the close control or from a failed show; it hands each notice's neverDisplay flag
 * to the plugin and reports OK to the callback.
 */
package com.dornero.android.notice;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.util.DensityUtil;
import com.s1.lib.util.DeviceUtil;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.notice.view.NoticePagerAdapter;
import com.dornero.android.notice.bean.NoticeContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class NoticeDialog extends Dialog {

	private final String tag = "NoticeDialog";

	private PluginResultHandler callback;
	private NoticePlugin plugin;
	private Context context;
	private DensityUtil dimens;
	private boolean landscape;
	private float density;
	private NoticePagerAdapter adapter;
	private ViewPager viewPager;
	private com.dornero.android.notice.view.PageIndicator indicator;
	private List<NoticeContent.Notice> notices;
	private float textSize;
	/**
	 * View id given to the title bar so the body can be placed below it with RelativeLayout.BELOW.
	 */
	private final int closeButtonId = 4369;
	private ResourceManager resourceManager;
	/**
	 * Editor over the private notice_share_content preferences; loadNotices writes the per-notice
	 * show days through it.
	 */
	private SharedPreferences.Editor prefsEditor;

	NoticeDialog(Context context, PluginResultHandler callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		density = DeviceUtil.getDensity(context);
		this.callback = callback;
		this.plugin = NoticePlugin.getInstance();
		this.resourceManager = plugin.getResourceManager();
		notices = new ArrayList<NoticeContent.Notice>();
		landscape = DeviceUtil.isLandscape(context);
		// Densities of 0.75 and up get text size 22, and lower densities get 13.
		if (density >= 0.75) {
			textSize = 22;
		} else {
			textSize = 13;
		}
		prefsEditor = context.getSharedPreferences("notice_share_content", Context.MODE_PRIVATE)
				.edit();
		dimens = new DensityUtil(context);
		buildLayout();
	}

	private void buildLayout() {
		Context context = this.context;
		int b = dimens.dip2px(30);
		int c = dimens.dip2px(30);

		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundColor(Color.TRANSPARENT);
		this.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		RelativeLayout window = new RelativeLayout(context);
		window.setBackgroundDrawable(resourceManager.getDrawable("dgc_window_bg.9.png"));
		// Window size is a pair of fixed values scaled by density: at density 2.0 portrait gives
		// 820 by 900 pixels, and landscape gives 1080 by 800.
		Integer[] wh = { (int) (410 * density), (int) (450 * density) };
		if (landscape) {
			wh = new Integer[] { (int) (540 * density), (int) (400 * density) };
		}
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
				wh[0], wh[1]);
		params0.addRule(RelativeLayout.CENTER_IN_PARENT);

		layout.addView(window, params0);

		addCloseButton(window);

		LinearLayout body = new LinearLayout(context);
		// Vertical padding of 30 dp above and below the body content.
		body.setPadding(0, b, 0, c);
		body.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, closeButtonId);
		// A small negative top margin pulls the body 4 dp up under the title bar.
		params.topMargin = -dimens.dip2px(4);
		params.leftMargin = dimens.dip2px(20);
		params.rightMargin = dimens.dip2px(20);
		window.addView(body, params);
		addPager(body);

	}

	private void addCloseButton(RelativeLayout window) {
		com.s1.lib.widget.TitleBar button = new com.s1.lib.widget.TitleBar(
				getContext(), resourceManager);
		button.setId(closeButtonId);
		button.setTitle("星河公告");
		button.setOnCloseClickListener(new DismissListener(this));
		button.setBackButtonVisibility(View.GONE);
		window.addView(button);
	}

	private void addPager(LinearLayout body) {
		int b = dimens.dip2px(30);
		adapter = new NoticePagerAdapter(getContext());
		viewPager = new ViewPager(getContext());
		viewPager.setAdapter(adapter);
		// Zero height with weight 1 makes the pager take all the vertical space left after the
		// divider line and the indicator.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 0);
		params2.weight = 1;
		body.addView(viewPager, params2);

		ImageView line = new ImageView(getContext());
		line.setBackgroundDrawable(resourceManager.getDrawable("dgc_line.png"));
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, dimens.dip2px(2));
		params3.topMargin = b;
		body.addView(line, params3);

		indicator = new com.dornero.android.notice.view.PageIndicator(getContext());
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params4.topMargin = b;
		indicator.setViewPager(viewPager);
		body.addView(indicator, params4);
	}

	final void loadNotices(boolean isLogin, int gid) {
		// The constructor starts with an empty list, so the first call always asks the plugin for
		// content; later calls reuse the loaded notices.
		if (notices == null || notices.size() == 0) {
			notices = plugin.getNoticeContent(isLogin, gid);
		}
		adapter.setNotices(notices, indicator);
		// Keys are show_notice_time followed by the notice id; a clock of 172,800,000 ms gives day
		// 2.
		for (NoticeContent.Notice notice : notices) {
			// stores the day number (days since epoch) the notice was shown
			prefsEditor.putLong("show_notice_time" + notice.id, new Date()
					.getTime()
					/ DateUtils.DAY_IN_MILLIS);
			if (SkynetConfig.DEBUG_VERSION) {
				Log.i(tag, notice.id + "保存公告日期" + new Date().getTime() / DateUtils.DAY_IN_MILLIS);
			}
			// Committing inside the loop writes each notice's show day before the next one is
			// stored.
			prefsEditor.commit();
		}

	}

	@Override
	public final void show() {
		// When showing fails the dialog stays hidden and dismiss runs at once, so the callback
		// still gets its result.
		try {
			super.show();
		} catch (Exception e) {
			dismiss();
		}
	}

	@Override
	public final void dismiss() {
		// The window is closed first; the notice settings and the callback follow whether or not
		// show succeeded.
		super.dismiss();
		if (notices != null) {
			for (NoticeContent.Notice notice : notices) {
				// Each notice's neverDisplay choice is handed to the plugin, and savaNoticeCfg is
				// then called once after all are put.
				plugin.putNoticeCfg(notice.id, notice.neverDisplay);
			}
		}
		plugin.savaNoticeCfg();
		// Every call to dismiss reports OK, including one made after a failed show.
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(
					PluginResult.Status.OK));
		}
	}

}
