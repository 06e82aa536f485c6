/*
 * Sets up the shell each time the game activity is created. It records the activity for
 * GardeniaHelper, starts Frontia with the configured API key, then initialises the share and push
 * wrappers, in that order.
 */
package com.talnolor.shell;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.frontia.Frontia;
import com.talnolor.shell.baiduCloud.BaiduPush;
import com.talnolor.shell.baiduCloud.BaiduShare;

/**
 * The shell's activity that the game activity extends. On create it hands itself to GardeniaHelper
 * and starts Frontia and the Baidu share and push wrappers.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recorded first, so processExit can finish this activity.
		GardeniaHelper.init(this);
		// Frontia needs its API key before share or push are used.
		Frontia.init(getApplicationContext(), Config.instance().getString("Baidu_ApiKey", ""));
		BaiduShare.init(this);
		BaiduPush.init(this);
	}
}
