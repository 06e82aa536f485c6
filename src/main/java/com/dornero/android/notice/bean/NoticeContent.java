/*
 * Gson fills these beans. neverDisplay is the only field changed on the device, and
 * getNoticeContent treats a missing notices list as nothing to show.
 */
package com.dornero.android.notice.bean;

import com.s1.lib.internal.BaseEntity;

import java.util.List;

/**
 * Notice list as the server sends it.
 */
public class NoticeContent extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public List<Notice> notices;

	public static class Notice extends BaseEntity {

		private static final long serialVersionUID = 1L;

		public String id;
		public String title;
		public String content;
		/** Set by the reader ("don't show again"); saved per id when the dialog closes. */
		public boolean neverDisplay;
	}

}
