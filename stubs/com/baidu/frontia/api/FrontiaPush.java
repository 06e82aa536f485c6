// Stand-in for Baidu Frontia (com.baidu.frontia.api): push. No push service runs; the state and the
// tags asked for are kept so they can be read back.
package com.baidu.frontia.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FrontiaPush {
	private static final String TAG = "FrontiaPush";

	private boolean mWorking = false;
	private final Set<String> mTags = new LinkedHashSet<String>();
	private final List<String> mCalls = new ArrayList<String>();

	public synchronized void start() {
		mWorking = true;
		record("start");
	}

	public synchronized void stop() {
		mWorking = false;
		record("stop");
	}

	public synchronized boolean isPushWorking() {
		return mWorking;
	}

	public synchronized void setTags(List<String> tags) {
		if (tags != null) {
			mTags.addAll(tags);
		}
		record("setTags " + tags);
	}

	public synchronized void deleteTags(List<String> tags) {
		if (tags != null) {
			mTags.removeAll(tags);
		}
		record("deleteTags " + tags);
	}

	public synchronized List<String> getTags() {
		return new ArrayList<String>(mTags);
	}

	/** Every call made, one line each. */
	public synchronized List<String> getCalls() {
		return new ArrayList<String>(mCalls);
	}

	private void record(String line) {
		Log.i(TAG, line);
		mCalls.add(line);
	}
}
