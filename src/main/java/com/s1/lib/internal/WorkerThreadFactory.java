/*
 * Names the threads of HttpHelper's pool from 1 upward (skynet-worker-1, -2, -3). The threads are
 * daemons, so they alone do not keep the VM alive.
 */
package com.s1.lib.internal;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon worker threads named skynet-worker-N.
 */
final class WorkerThreadFactory implements ThreadFactory {

	private final AtomicInteger count = new AtomicInteger();

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, "skynet-worker-" + count.incrementAndGet());
		t.setDaemon(true);
		return t;
	}

}
