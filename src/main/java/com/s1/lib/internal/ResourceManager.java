/*
 * Holds one plugin's text, colour and image resources read from its assets. Callers first register
 * values files and drawable folders, then call load() to fill the string and colour maps.
 * getString and getColor only read those maps, so lookups before load() return null or 0.
 * Drawables are decoded lazily on first request and scaled from the folder's density to the
 * screen's. Each bitmap is cached by file name, while each call wraps it in a new drawable.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;

import com.s1.lib.config.SkynetConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A plugin's strings, colours and drawables from its asset folder. Values files are Android-style
 * &lt;resources&gt; files (&lt;string name=".."&gt;, &lt;color name=".."&gt;) read by load();
 * drawables are looked up by file name in the registered folders, in registration order.
 */
public class ResourceManager {

	private static final String TAG = "ResourceManager";

	private final Context context;
	/**
	 * Each entry is {asset path, type}, kept in registration order, so a later file overrides an
	 * earlier one's names in load().
	 */
	private final List<String[]> valuesFiles = new ArrayList<String[]>();
	private final List<String> drawableFolders = new ArrayList<String>();
	/**
	 * Name to value text, after the escape replacements in readValues.
	 */
	private final HashMap<String, String> strings = new HashMap<String, String>();
	private final HashMap<String, String> colors = new HashMap<String, String>();
	/**
	 * Decoded bitmaps by file name; once a name is cached, folders registered later are not
	 * searched for it.
	 */
	private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public ResourceManager(Context context) {
		this.context = context;
	}

	/**
	 * @param type "string" or "color"
	 */
	public void addValuesFile(String dir, String type, String file) {
		// Example: dir 'res' and file 'strings.xml' give the asset path 'res/strings.xml'.
		valuesFiles.add(new String[] { dir + "/" + file, type });
	}

	public void addValuesFiles(String dir, String type, String[] files) {
		for (String file : files) {
			addValuesFile(dir, type, file);
		}
	}

	public void addDrawableFolders(String dir, String[] folders) {
		for (String folder : folders) {
			drawableFolders.add(dir + "/" + folder);
		}
	}

	/**
	 * Reads the registered values files; a missing file is logged and skipped.
	 */
	public synchronized void load() {
		for (String[] entry : valuesFiles) {
			// Only 'color' selects the colour map; any other type, 'string' included, fills the
			// string map.
			HashMap<String, String> target = "color".equals(entry[1]) ? colors : strings;
			InputStream in = null;
			try {
				in = context.getAssets().open(entry[0]);
				// The maps are not cleared, so a second load() overwrites same-named values and
				// keeps the rest.
				readValues(in, entry[1], target);
			} catch (Exception e) {
				// Catching Exception also covers XML parse errors from readValues; values read
				// before the error in that file stay in the map.
				Log.e(TAG, "cannot read " + entry[0], e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Walks the pull-parser events and takes every element whose tag equals the given type, at any
	 * nesting depth.
	 */
	private static void readValues(InputStream in, String tag, HashMap<String, String> target)
			throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
				String name = parser.getAttributeValue(null, "name");
				// nextText throws when the element holds child elements, which aborts the rest of
				// this file.
				String value = parser.nextText();
				// An element without a name attribute is skipped, and a repeated name overwrites
				// the earlier value.
				if (name != null) {
					// Turns the two-character sequences backslash-n and backslash-apostrophe into
					// a newline and an apostrophe; other backslash escapes stay as written.
					target.put(name, value.replace("\\n", "\n").replace("\\'", "'"));
				}
			}
			// Advancing after nextText is correct because nextText leaves the parser on the
			// element's end tag.
			event = parser.next();
		}
	}

	/**
	 * The string of that name, or null.
	 */
	public synchronized String getString(String name) {
		String value = strings.get(name);
		// Missing names are only logged in debug builds.
		if (value == null && SkynetConfig.DEBUG_VERSION) {
			Log.w(TAG, "no string " + name);
		}
		return value;
	}

	/**
	 * The colour of that name (#RGB forms of Color.parseColor), or 0 (transparent).
	 */
	public synchronized int getColor(String name) {
		String value = colors.get(name);
		if (value == null) {
			// The same 0 also results from a colour that is transparent black, so callers cannot
			// tell the two cases apart.
			return 0;
		}
		try {
			// Trimming allows whitespace around the value. Example: '#80FF0000' gives red at about
			// half opacity, and names such as 'red' parse too.
			return Color.parseColor(value.trim());
		} catch (IllegalArgumentException e) {
			// A malformed value is logged and reported as 0 rather than thrown.
			Log.w(TAG, "bad color " + name + "=" + value);
			return 0;
		}
	}

	/**
	 * A new drawable for that file name, or null when no folder holds it. A compiled nine-patch
	 * (one with a chunk) gives a NinePatchDrawable.
	 */
	public synchronized Drawable getDrawable(String name) {
		Bitmap bitmap = bitmaps.get(name);
		// On a cache miss the folders are searched; a failed search is not cached, so the next
		// call searches again.
		if (bitmap == null) {
			bitmap = decode(name);
			if (bitmap == null) {
				if (SkynetConfig.DEBUG_VERSION) {
					Log.w(TAG, "no drawable " + name);
				}
				return null;
			}
			bitmaps.put(name, bitmap);
		}
		// BitmapFactory keeps a chunk only for compiled nine-patch images, so a plain PNG gives
		// null here and becomes a BitmapDrawable.
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			// The empty Rect gives the drawable zero padding.
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), name);
		}
		// Every call returns a new drawable over the shared cached bitmap.
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	private Bitmap decode(String name) {
		AssetManager assets = context.getAssets();
		// The first folder, in registration order, that holds and decodes the name wins.
		for (String folder : drawableFolders) {
			InputStream in = null;
			try {
				in = assets.open(folder + "/" + name);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Example: from 'drawable-xhdpi' (320 dpi) on a 480 dpi screen, a 100-pixel-wide
				// image decodes 150 pixels wide.
				options.inDensity = folderDensity(folder);
				options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
				options.inScaled = true;
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				// A file that exists but does not decode moves the search on to the next folder.
				if (bitmap != null) {
					return bitmap;
				}
			} catch (IOException e) {
				// not in this folder
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return null;
	}

	/**
	 * The density comes from the folder suffix, and the hyphen is part of the test. Anything
	 * unrecognised counts as medium, 160 dpi, including plain 'drawable', '-mdpi' and '-xxxhdpi'.
	 */
	private static int folderDensity(String folder) {
		if (folder.endsWith("-xxhdpi")) {
			return DisplayMetrics.DENSITY_XXHIGH;
		} else if (folder.endsWith("-xhdpi")) {
			return DisplayMetrics.DENSITY_XHIGH;
		} else if (folder.endsWith("-hdpi")) {
			return DisplayMetrics.DENSITY_HIGH;
		} else if (folder.endsWith("-ldpi")) {
			return DisplayMetrics.DENSITY_LOW;
		}
		return DisplayMetrics.DENSITY_MEDIUM;
	}

}
