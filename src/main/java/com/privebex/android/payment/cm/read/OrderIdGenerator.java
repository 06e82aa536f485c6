/*
 * A holder that cannot be instantiated; generate returns RandomUtil.randomString of the requested
 * length.
 */
package com.privebex.android.payment.cm.read;

import com.privebex.lib.util.RandomUtil;

/**
 * Order id for a pay that came without one from the platform.
 */
final class OrderIdGenerator {

	private OrderIdGenerator() {
	}

	static String generate(int length) {
		return RandomUtil.randomString(length);
	}

}
