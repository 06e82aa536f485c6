/*
 * A lazily built singleton: the first getInstance call parses the asset through that context's
 * assets, and every later call gets the same list whatever context it passes. load walks the
 * pull-parser events once, turning each module start tag into a UserModule in file order.
 */
package com.dornero.android.user.impl;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.s1.lib.config.SkynetConfig;
import com.dornero.android.user.bean.UserModule;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The login modules of the asset usermodule_config.xml, in file order:
 * <pre>
 * &lt;modules&gt;
 *     &lt;module id="2" init="true" name="Sina" key="sina_login" /&gt;
 * &lt;/modules&gt;
 * </pre>
 * A missing or unreadable file gives no modules.
 */
final class UserModuleConfig {
	private static final String TAG = "UserModuleConfig";
	static final String FILE_NAME = "usermodule_config.xml";
	/**
	 * Set once under the class lock and never cleared, so the file is read at most once per
	 * process, even when reading fails.
	 */
	private static UserModuleConfig instance;
	private final List<UserModule> modules = new ArrayList<UserModule>();

	private UserModuleConfig(Context context) {
		load(context);
	}

	static synchronized UserModuleConfig getInstance(Context context) {
		if (instance == null) {
			instance = new UserModuleConfig(context);
		}
		return instance;
	}

	List<UserModule> getModules() {
		// The field itself is returned, so a caller that changes the list changes it for every
		// other caller.
		return modules;
	}

	private void load(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(FILE_NAME);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Only the start tag's name is checked, so a module element anywhere in the file
				// is read and the modules wrapper is skipped.
				if (event == XmlPullParser.START_TAG && "module".equals(parser.getName())) {
					UserModule module = new UserModule();
					// A missing or non-numeric id makes parseInt throw; the catch below then ends
					// the parse, keeping the modules already added.
					module.id = Integer.parseInt(parser.getAttributeValue(null, "id"));
					// parseBoolean gives true only for "true" in any case, so a missing init is
					// false.
					module.init = Boolean.parseBoolean(parser.getAttributeValue(null, "init"));
					module.name = parser.getAttributeValue(null, "name");
					// A missing key attribute leaves key null, which StartModuleTask treats as a
					// module without a plugin.
					module.key = parser.getAttributeValue(null, "key");
					modules.add(module);
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Any failure, including a missing asset, ends parsing here with only a debug log.
			if (SkynetConfig.DEBUG_VERSION) Log.e(TAG, "cannot read " + FILE_NAME + ": " + e);
		} finally {
			// The stream is closed whatever happened, and a failure to close is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
