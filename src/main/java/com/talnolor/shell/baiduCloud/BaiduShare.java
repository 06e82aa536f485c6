/*
 * Wraps Frontia social sharing in static methods for the game. init stores the activity and the
 * share instance and sets its context; the other methods do nothing until the instance is set.
 * showShareMenu opens the share menu over the activity's decor view, and share posts straight to
 * one chosen medium; both build the content from their non-null arguments and run the Frontia call
 * on the UI thread. Each outcome is reported to GardeniaHelper.native_baiduShareCallback with the
 * caller's handler and a code: 1 success, 2 failure, 0 cancel.
 */
package com.talnolor.shell.baiduCloud;

import android.net.Uri;
import android.util.Log;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.talnolor.shell.BaseActivity;
import com.talnolor.shell.GardeniaHelper;

public class BaiduShare {
	private static FrontiaSocialShare mSocialShare = null;
    private static BaseActivity mActivity = null;
			
	public static void init(BaseActivity context) {
		mActivity = context;
		mSocialShare = Frontia.getSocialShare();
		// The share instance is given this activity as context right after it is obtained, before
		// any menu or share call uses it.
		mSocialShare.setContext(context);
	}
	
	public static void setClientId(String keyType, String keyID) {
		if (mSocialShare != null) {
			mSocialShare.setClientId(keyType, keyID);
		}
	}
	
	public static void setClientName(String keyType, String keyID) {
		if (mSocialShare != null) {
			mSocialShare.setClientName(keyType, keyID);
		}
	}
	
	public static void showShareMenu(String title, String content, String url, String imageUrl, final int handler) {
		if (mSocialShare == null)
			return;
		// Null arguments are skipped, leaving that field of the content unset; imageUrl is parsed
		// into a Uri.
		final FrontiaSocialShareContent imageContent = new FrontiaSocialShareContent();
		if (title != null) {
			imageContent.setTitle(title);
		}
		if (content != null) {
			imageContent.setContent(content);
		}
		if (url != null) {
			imageContent.setLinkUrl(url);
		}
		if (imageUrl != null) {
			imageContent.setImageUri(Uri.parse(imageUrl));
		}
		
		// Frontia's show call runs on the UI thread; the content object is final so the Runnable
		// can capture it.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSocialShare.show(mActivity.getWindow().getDecorView(), 
						imageContent, FrontiaSocialShare.FrontiaTheme.DARK,
						new FrontiaSocialShareListener() {
							@Override
							public void onSuccess() {
								Log.i("game123", "show success ");
								GardeniaHelper.native_baiduShareCallback(handler, 1);
							}
							
							@Override
							public void onFailure(int arg0, String arg1) {
								Log.i("game123", "show fail errMsg = " + arg1);
								GardeniaHelper.native_baiduShareCallback(handler, 2);
							}
							
							@Override
							public void onCancel() {
								Log.i("game123", "show cancel ");
								GardeniaHelper.native_baiduShareCallback(handler, 0);
							}
						}
				);
			}
		});
            
	}
	
	public static void share(String keyType, boolean bEdit, String title, String content, String url, String imageUrl, final int handler) {
		if (mSocialShare == null)
			return;
		
		final String media;
		// Maps the key type to a media name; any other value, null included, falls through to
		// SINAWEIBO, since the literal-first equals returns false for null.
		if ("WEIXIN".equals(keyType))
			media = FrontiaAuthorization.MediaType.WEIXIN.toString();
		else if ("QQFRIEND".equals(keyType))
			media = FrontiaAuthorization.MediaType.QQFRIEND.toString();
		else if ("QQWEIBO".equals(keyType))
			media = FrontiaAuthorization.MediaType.QQWEIBO.toString();
		else
			media = FrontiaAuthorization.MediaType.SINAWEIBO.toString();
		
		final FrontiaSocialShareContent imageContent = new FrontiaSocialShareContent();
		if (title != null) {
			imageContent.setTitle(title);
		}
		if (content != null) {
			imageContent.setContent(content);
		}
		if (url != null) {
			imageContent.setLinkUrl(url);
		}
		if (imageUrl != null) {
			imageContent.setImageUri(Uri.parse(imageUrl));
		}
		
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// bEdit is passed through to Frontia's share call unchanged.
				mSocialShare.share(
						imageContent, media,
						new FrontiaSocialShareListener() {
							@Override
							public void onSuccess() {
								GardeniaHelper.native_baiduShareCallback(handler, 1);
								Log.i("game123", "share success");
							}
							
							@Override
							public void onFailure(int arg0, String arg1) {
								Log.i("game123", "share errmsg " + arg1);
								GardeniaHelper.native_baiduShareCallback(handler, 2);
							}
							
							@Override
							public void onCancel() {
								GardeniaHelper.native_baiduShareCallback(handler, 0);
								Log.i("game123", "share cancel ");
							}
						}, bEdit);
			}
		});
		
		
	}
}
