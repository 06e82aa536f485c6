package com.dornero.android.notice;

import android.app.Activity;
import android.content.Context;

import com.dornero.android.notice.bean.NoticeContent;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.Plugin;

import java.util.List;

/**
 * The notice plugin ("notice"): fetches the game's notices and shows them in NoticeDialog.
 * Resources come from the asset folder skynet/notice.
 */
public class NoticePlugin extends Plugin {

	private static NoticePlugin instance;

	/** Activity to show the dialog on; the cached current activity when null. */
	Activity activity;
	/** True while a NoticeContentRequest runs. */
	boolean requesting;
	final RequestMonitor requestMonitor = new RequestMonitor();

	private ResourceManager resourceManager;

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
	 * The notices to show before (isLogin false) or after login for the game; never null.
	 */
	List<NoticeContent.Notice> getNoticeContent(boolean isLogin, int gid) {
		throw new UnsupportedOperationException("not yet");
	}

	/**
	 * Stages the "never display" choice of a notice.
	 */
	void putNoticeCfg(String id, boolean neverDisplay) {
		throw new UnsupportedOperationException("not yet");
	}

	/**
	 * Saves the staged choices.
	 */
	void savaNoticeCfg() {
		throw new UnsupportedOperationException("not yet");
	}

}
