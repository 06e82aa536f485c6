/*
 * Fetches the notices for one login stage in the background and decides which ones to show.
 * showNotice marks a request as running and queues a NoticeContentRequest on the HTTP executor
 * with a NoticeFetchedCallback. That callback calls getNoticeContent, which waits on
 * requestMonitor while requesting is set, reads the cached JSON for the stage and drops the
 * notices the player switched off. The dialog's choices go through putNoticeCfg and savaNoticeCfg
 * into the same preferences getNoticeContent reads. getResourceManager returns null until
 * onInitialize has run.
 */
package com.dornero.android.notice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dornero.android.notice.bean.NoticeContent;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.s1.lib.internal.HttpHelper;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The notice plugin ("notice"): fetches the game's notices and shows them in NoticeDialog.
 * Resources come from the asset folder skynet/notice.
 */
public class NoticePlugin extends Plugin {

	private static NoticePlugin instance;
	private static final String NOTICE_PATH = "notice/content";
	/** Preferences NoticeDialog writes the show days to; the "never display" choices go there too. */
	private static final String PREF_NAME = "notice_share_content";
	private static final String NEVER_DISPLAY = "never_display";
	private static final Gson GSON = new Gson();

	/** Activity to show the dialog on; the cached current activity when null. */
	Activity activity;
	/** True while a NoticeContentRequest runs. */
	boolean requesting;
	final RequestMonitor requestMonitor = new RequestMonitor();

	private ResourceManager resourceManager;
	private SharedPreferences.Editor noticeCfg;

	public static synchronized NoticePlugin getInstance() {
		if (instance == null) {
			instance = new NoticePlugin();
		}
		return instance;
	}

	NoticePlugin() {
	}

	@Override
	protected void onInitialize(Context context) {
		resourceManager = new ResourceManager(context);
		resourceManager.addDrawableFolders("skynet/notice", new String[] { "drawable" });
		resourceManager.load();
	}

	@Override
	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	/**
	 * Fetches the notices of the stage (before or after login) and shows those the player has not
	 * switched off, on the activity given (the current activity when null). The callback, which
	 * may be null, gets OK once the dialog is closed or when there is nothing to show, and ERROR
	 * with the server's detail when the fetch fails.
	 */
	public void showNotice(Activity activity, boolean afterLogin, PluginResultHandler callback) {
		this.activity = activity;
		// The game id is never looked up before login. After login, a missing or non-numeric GID
		// also gives 0, and 0 leaves game_id out of the request. Example: GID "123" after login
		// sends login_stage 2 and game_id 123.
		int gid = afterLogin ? gameId() : 0;
		// stage 1 before login, 2 after: the key NoticeContentRequest caches the content under
		int stage = afterLogin ? 2 : 1;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_stage", Integer.valueOf(stage));
		if (gid != 0) {
			params.put("game_id", Integer.valueOf(gid));
		}
		// Set before the request is queued, so a getNoticeContent on another thread waits for this
		// fetch instead of reading the old cache.
		requesting = true;
		HttpHelper.getExecutor().execute(new NoticeContentRequest(this, NOTICE_PATH,
				afterLogin ? 1 : 0, params, null, stage,
				new NoticeFetchedCallback(this, afterLogin, gid, callback)));
	}

	/** The logged-in player's game id, 0 when there is none. */
	private static int gameId() {
		Object gid = ((UserInterface) PluginManager.getInstance(null).getPlugin("user"))
				.getExtendValue("GID");
		try {
			// Any value whose text is not an int, such as "12a", gives 0, the same as no value.
			return gid == null ? 0 : Integer.parseInt(gid.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The notices to show before (isLogin false) or after login for the game; never null. The
	 * cache holds the content last fetched for the stage, which was asked for that game. Waits
	 * while a request is still running.
	 */
	List<NoticeContent.Notice> getNoticeContent(boolean isLogin, int gid) {
		waitForRequest();
		List<NoticeContent.Notice> shown = new ArrayList<NoticeContent.Notice>();
		// The stage picks the cache key, so notices from before login and after login never mix.
		String json = SkynetCache.get().getString(isLogin ? "notice_content_after_login"
				: "notice_content_before_login");
		if (TextUtils.isEmpty(json)) {
			return shown;
		}
		NoticeContent content;
		try {
			content = GSON.fromJson(json, NoticeContent.class);
		} catch (JsonParseException e) {
			return shown;
		}
		if (content == null || content.notices == null) {
			return shown;
		}
		SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		for (NoticeContent.Notice notice : content.notices) {
			// Each notice's switch is stored under never_display plus its id, so id "7" is read
			// from "never_display7". Choices staged with putNoticeCfg but not yet saved do not
			// filter anything here.
			if (!prefs.getBoolean(NEVER_DISPLAY + notice.id, false)) {
				shown.add(notice);
			}
		}
		return shown;
	}

	private void waitForRequest() {
		// bounded by the request's own 15 s timeout
		long end = System.currentTimeMillis() + 15000L;
		synchronized (requestMonitor) {
			// Polls every 100 ms as well as waking on notify, so the loop still ends at the
			// deadline if no notification comes. An interrupt ends the wait early, and the cache
			// is then read as it stands.
			while (requesting && System.currentTimeMillis() < end) {
				try {
					requestMonitor.wait(100L);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Stages the "never display" choice of a notice.
	 */
	void putNoticeCfg(String id, boolean neverDisplay) {
		// The editor is made on the first staged choice, and later choices add to the same batch.
		if (noticeCfg == null) {
			noticeCfg = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		}
		noticeCfg.putBoolean(NEVER_DISPLAY + id, neverDisplay);
	}

	/**
	 * Saves the staged choices.
	 */
	void savaNoticeCfg() {
		if (noticeCfg != null) {
			noticeCfg.commit();
			// Dropping the editor makes the next putNoticeCfg start a fresh batch. With nothing
			// staged this call does nothing.
			noticeCfg = null;
		}
	}

}
