/*
 * Wraps the Frontia push client in static methods shared across the app. init must run first: it
 * stores the activity and the push instance, and every other method does nothing while the
 * instance is null. Start, stop and tag changes are posted to the activity's UI thread, while
 * isPushWorking queries the client directly.
 */
package com.talnolor.shell.baiduCloud;

import android.util.Log;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaPush;
import com.talnolor.shell.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BaiduPush {
	private static FrontiaPush mPush = null;
    private static BaseActivity mActivity = null;
	public static void init(BaseActivity context) {
		mActivity = context;
		mPush = Frontia.getPush();
	}
	
	public static void startPush() {
		if(mPush != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPush.start();
				}
			});
		}
	}
	
	public static void stopPush()
	{
		if(mPush != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPush.stop();
				}
			});
		}
	}
	
	public static boolean isPushWorking()
	{
		return mPush != null && mPush.isPushWorking();
	}
	
	public static void setTags(String tagsStr) {
		if(mPush != null) {
			final List<String> tagsList = new ArrayList<String>();
			// Splits on commas, so "a,b" gives two tags; empty tags between commas are kept, while
			// trailing empty ones are dropped by String.split.
			String[] tags = tagsStr.split(",");
			for (int i = 0; i < tags.length; i++) {
				Log.i("game123", tags[i]);
				tagsList.add(tags[i]);
			}
			
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPush.setTags(tagsList);
				}
			});
		}
	}
	
	public static void removeTags(final List<String> tags) {
		if(mPush != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPush.deleteTags(tags);
				}
			});
		}
	}
	
	public static native void native_onPushResult(int errorCode, List<String> succeedTags);
}
