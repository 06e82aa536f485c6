/*
 * notifyAll requires holding this object's lock, hence synchronized. The waiters use the same
 * object.
 */
package com.dornero.android.notice;

/**
 * Wakes the threads waiting on a notice request when it finishes.
 */
final class RequestMonitor {

	synchronized void notifyDone() {
		notifyAll();
	}

}
