// Stand-in for Baidu Frontia (com.baidu.frontia.api): social share. No Baidu cloud or social app is
// reached. show() opens a plain menu of the media (tap one to share to it, cancel or back to
// cancel); share() records what is shared and answers through the listener on the main thread:
// failure without a context, a known media type or anything to share, otherwise success.
package com.baidu.frontia.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrontiaSocialShare {
	private static final String TAG = "FrontiaSocialShare";

	public static final int ERR_NO_CONTEXT = -1;
	public static final int ERR_UNKNOWN_MEDIA = -2;
	public static final int ERR_EMPTY_CONTENT = -3;

	public enum FrontiaTheme {
		LIGHT, DARK
	}

	private Context mContext = null;
	private final Map<String, String> mClientIds = new HashMap<String, String>();
	private final Map<String, String> mClientNames = new HashMap<String, String>();
	private final List<String> mShared = new ArrayList<String>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public synchronized void setContext(Context context) {
		mContext = context;
	}

	public synchronized void setClientId(String mediaType, String id) {
		mClientIds.put(mediaType, id);
		Log.i(TAG, "setClientId " + mediaType + "=" + id);
	}

	public synchronized void setClientName(String mediaType, String name) {
		mClientNames.put(mediaType, name);
		Log.i(TAG, "setClientName " + mediaType + "=" + name);
	}

	public synchronized String getClientId(String mediaType) {
		return mClientIds.get(mediaType);
	}

	public synchronized String getClientName(String mediaType) {
		return mClientNames.get(mediaType);
	}

	/** What was shared, one line each: "<media> <content> edit=<isEdit>". */
	public synchronized List<String> getShared() {
		return new ArrayList<String>(mShared);
	}

	public void show(View anchor, final FrontiaSocialShareContent content, FrontiaTheme theme,
			final FrontiaSocialShareListener listener) {
		final Dialog dialog = new Dialog(anchor.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int background = theme == FrontiaTheme.DARK ? Color.rgb(0x33, 0x33, 0x33) : Color.WHITE;
		int textColor = theme == FrontiaTheme.DARK ? Color.WHITE : Color.BLACK;

		LinearLayout menu = new LinearLayout(anchor.getContext());
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(background);
		TextView title = new TextView(anchor.getContext());
		title.setText("分享到");
		title.setTextColor(textColor);
		menu.addView(title);

		FrontiaAuthorization.MediaType[] media = new FrontiaAuthorization.MediaType[] {
				FrontiaAuthorization.MediaType.SINAWEIBO, FrontiaAuthorization.MediaType.QQWEIBO,
				FrontiaAuthorization.MediaType.QZONE, FrontiaAuthorization.MediaType.QQFRIEND,
				FrontiaAuthorization.MediaType.WEIXIN };
		for (int i = 0; i < media.length; i++) {
			final String mediaType = media[i].toString();
			Button item = new Button(anchor.getContext());
			item.setText(labelOf(media[i]));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					share(content, mediaType, listener, false);
				}
			});
			menu.addView(item);
		}
		Button cancel = new Button(anchor.getContext());
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		menu.addView(cancel);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				Log.i(TAG, "share menu canceled");
				listener.onCancel();
			}
		});
		dialog.setContentView(menu);
		dialog.show();
	}

	public void share(FrontiaSocialShareContent content, String mediaType,
			final FrontiaSocialShareListener listener, boolean isEdit) {
		final int errCode;
		final String errMsg;
		synchronized (this) {
			if (mContext == null) {
				errCode = ERR_NO_CONTEXT;
				errMsg = "context not set";
			} else if (mediaOf(mediaType) == null) {
				errCode = ERR_UNKNOWN_MEDIA;
				errMsg = "unknown media type " + mediaType;
			} else if (content == null || (content.getTitle() == null && content.getContent() == null
					&& content.getLinkUrl() == null && content.getImageUri() == null)) {
				errCode = ERR_EMPTY_CONTENT;
				errMsg = "nothing to share";
			} else {
				errCode = 0;
				errMsg = null;
				mShared.add(mediaType + " " + content + " edit=" + isEdit);
			}
		}
		Log.i(TAG, "share to " + mediaType + (errMsg == null ? " done" : " failed: " + errMsg));
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (errMsg == null) {
					listener.onSuccess();
				} else {
					listener.onFailure(errCode, errMsg);
				}
			}
		});
	}

	private static FrontiaAuthorization.MediaType mediaOf(String mediaType) {
		FrontiaAuthorization.MediaType[] all = FrontiaAuthorization.MediaType.values();
		for (int i = 0; i < all.length; i++) {
			if (all[i].toString().equals(mediaType)) {
				return all[i];
			}
		}
		return null;
	}

	private static String labelOf(FrontiaAuthorization.MediaType media) {
		switch (media) {
		case SINAWEIBO:
			return "新浪微博";
		case QQWEIBO:
			return "腾讯微博";
		case QZONE:
			return "QQ空间";
		case QQFRIEND:
			return "QQ好友";
		case WEIXIN:
			return "微信";
		default:
			return "百度";
		}
	}
}
