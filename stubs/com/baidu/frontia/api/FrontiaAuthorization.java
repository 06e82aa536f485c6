// Stand-in for Baidu Frontia (com.baidu.frontia.api): only the media types the share calls name.
package com.baidu.frontia.api;

public class FrontiaAuthorization {

	public enum MediaType {
		SINAWEIBO("sinaweibo"),
		QQWEIBO("qqweibo"),
		QZONE("qzone"),
		QQFRIEND("qqfriend"),
		WEIXIN("weixin"),
		BAIDU("baidu");

		private final String mName;

		MediaType(String name) {
			mName = name;
		}

		/** The media key the share calls take. */
		@Override
		public String toString() {
			return mName;
		}
	}
}
