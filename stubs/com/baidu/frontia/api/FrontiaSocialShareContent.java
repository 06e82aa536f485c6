// Stand-in for Baidu Frontia (com.baidu.frontia.api): what a share carries.
package com.baidu.frontia.api;

import android.net.Uri;

public class FrontiaSocialShareContent {
	private String mTitle;
	private String mContent;
	private String mLinkUrl;
	private Uri mImageUri;

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getContent() {
		return mContent;
	}

	public void setLinkUrl(String linkUrl) {
		mLinkUrl = linkUrl;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}

	public void setImageUri(Uri imageUri) {
		mImageUri = imageUri;
	}

	public Uri getImageUri() {
		return mImageUri;
	}

	@Override
	public String toString() {
		return "title=" + mTitle + " content=" + mContent + " link=" + mLinkUrl + " image=" + mImageUri;
	}
}
