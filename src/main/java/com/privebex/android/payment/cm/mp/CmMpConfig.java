/*
 * Loads payment parameters from app assets. The constructor reads an RSA key map from one asset;
 * getSmsCodes later reads a second asset, RSA-decrypts and URL-decodes it into a key/value map,
 * and parses key/smscode pairs from the result. readAsset caches each asset's text, storing a
 * failed read as an empty string, so each asset is opened at most once per instance. loadRsaConfig
 * must run before loadCmMpConfig, because decryption takes its public key from rsaConfig.
 */
package com.privebex.android.payment.cm.mp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.privebex.common.codec.encoding.Base64Decoder;
import com.privebex.lib.config.AppConfig;
import com.privebex.lib.util.LogUtil;
import com.privebex.lib.util.RsaUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信支付参数读取
 */
public final class CmMpConfig {

	/**
	 * Application context used only to open assets; it must be non-null before readAsset runs.
	 */
	private Context appContext = null;

	/**
	 * Maps an asset name to its full text; an unreadable asset is stored as an empty string so it
	 * is never retried.
	 */
	private ConcurrentHashMap<String, String> assetCache = new ConcurrentHashMap<String, String>();
	private ConcurrentHashMap<String, ConcurrentHashMap<String, String>> nestedCache = new ConcurrentHashMap<String, ConcurrentHashMap<String, String>>();
	/**
	 * Filled by loadCmMpConfig on both the encrypted and the plain path; it is never cleared, so
	 * entries pile up across calls.
	 */
	private HashMap<String, String> config = new HashMap<String, String>();
	/**
	 * Key/value pairs from the RSA asset; its "publicKey" entry is the key used to decrypt the
	 * payment asset.
	 */
	private HashMap<String, String> rsaConfig = new HashMap<String, String>();
	private String logTag = "CMSmsPlugin";

	public CmMpConfig(Context context) {
		appContext = context;
		loadRsaConfig();
	}

	/**
	 * Maps each array item's numeric "key" to its "smscode" string. A JSONException, including the
	 * one raised when loadCmMpConfig returns "", is swallowed, so the result is an empty or partly
	 * filled map rather than an exception.
	 */
	public HashMap<Double, String> getSmsCodes() {
		HashMap<Double, String> rst = new HashMap<Double, String>();
		try {
			JSONObject json = new JSONObject(loadCmMpConfig());
			JSONArray array = json.optJSONArray("array");

			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				rst.put(item.optDouble("key"), item.optString("smscode"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.debug(logTag, rst.toString());
		return rst;
	}

	/**
	 * Tries the encrypted format first: a JSON array of Base64 chunks, each RSA-decrypted, joined
	 * and URL-decoded as UTF-8 into a JSON object. If any step throws, the raw asset is parsed as
	 * a plain JSON object instead; its pairs are stored, but the method then returns "". An empty
	 * asset also returns "".
	 */
	private String loadCmMpConfig() {
		String str = readAsset("privebex/cm/mp/cm_mp.txt");
		if (!str.equals("")) {
			try {
				JSONArray jsonArray = new JSONArray(str);
				String value = rsaConfig.get("publicKey");
				// A missing key becomes "" so decryptByPublicKey always receives a non-null
				// string.
				String publicKey = value == null ? "" : value;

				StringBuffer stringBuffer = new StringBuffer();
				int count = jsonArray.length();
				Base64Decoder b64 = new Base64Decoder();
				for (int i = 0; i < count; i++) {
					// Each chunk is decrypted on its own and appended in array order, so the array
					// order must match the order of the plaintext.
					byte[] decryResult = RsaUtil.decryptByPublicKey(b64.decode(jsonArray.getString(i)), publicKey);
					stringBuffer.append(new String(decryResult));
				}

				// URL decoding runs only after all chunks are joined, so an escape sequence split
				// across two chunks still decodes.
				String val = URLDecoder.decode(stringBuffer.toString(), "utf-8");
				if (AppConfig.DEBUG) {
					Log.i("RSA", "cm_mp.txt=" + val);
				}
				JSONObject jo = new JSONObject(val);
				@SuppressWarnings("unchecked")
				Iterator<String> json_key = jo.keys();

				HashMap<String, String> cmPhone = config;
				while (json_key.hasNext()) {
					String name = json_key.next().toString();
					String vale = jo.getString(name);
					cmPhone.put(name, vale);
				}
				LogUtil.debug(logTag, cmPhone.toString());
				// getSmsCodes parses this HashMap.toString() output as JSON, not the decrypted
				// text itself.
				return cmPhone.toString();
			} catch (Exception e) {
				e.printStackTrace();
				// Plain-JSON fallback; only a failure here aborts, with a RuntimeException.
				try {
					JSONObject json = new JSONObject(str);
					@SuppressWarnings("unchecked")
					Iterator<String> json_key = json.keys();

					HashMap<String, String> cmPhone = config;
					while (json_key.hasNext()) {
						String name = json_key.next().toString();
						String vale = json.getString(name);
						cmPhone.put(name, vale);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					throw new RuntimeException("invalid 'skynet/cm/mp/cm_mp.txt', see error logs above");
				}
			}
		}
		return "";
	}

	/**
	 * Synchronized so the cache check and fill happen under one lock for each asset. An empty name
	 * returns "". The asset is read in 1024-byte blocks until read returns 0 or -1, and
	 * bout.toString() decodes it with the platform default charset.
	 */
	private synchronized String readAsset(String assetName) {
		if (TextUtils.isEmpty(assetName)) return "";

		String rst = assetCache.get(assetName);

		if (rst == null) {
			InputStream input = null;
			ByteArrayOutputStream bout = null;

			try {
				input = appContext.getAssets().open(assetName);
				byte[] buffer = new byte[1024];
				int read = input.read(buffer);
				bout = new ByteArrayOutputStream(1024);

				while (read > 0) {
					bout.write(buffer, 0, read);
					read = input.read(buffer);
				}
				rst = bout.toString();
				assetCache.put(assetName, rst);
			} catch (IOException e) {
				// Caches the failure as "" so later calls return "" without opening the asset
				// again.
				assetCache.put(assetName, "");
				return "";
			} finally {
				try {
					if (null != input) input.close();
				} catch (IOException e) {
				}

				try {
					if (null != bout) bout.close();
				} catch (IOException e) {
				}
			}
		}
		return rst;
	}

	/**
	 * A parse error leaves rsaConfig empty or partly filled, so a missing "publicKey" lookup later
	 * yields "".
	 */
	private void loadRsaConfig() {
		String str = readAsset("privebex/RSA_config.txt");
		if (!str.equals("")) {
			try {
				JSONObject json = new JSONObject(str);
				@SuppressWarnings("unchecked")
				Iterator<String> json_key = json.keys();

				while (json_key.hasNext()) {
					String name = json_key.next().toString();
					String vale = json.getString(name);
					rsaConfig.put(name, vale);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String getRsaValue(String key) {
		String value = rsaConfig.get(key);
		return value == null ? "" : value;
	}

}
