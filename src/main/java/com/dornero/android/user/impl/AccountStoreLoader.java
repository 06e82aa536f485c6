/*
 * load builds a new AccountStore on every call, so keep the result if one store must be shared.
 */
package com.dornero.android.user.impl;

import android.content.Context;

import com.s1.lib.store.AccountStore;

/**
 * Loads the device's account store for the plugin.
 */
final class AccountStoreLoader {
	final Context context;

	AccountStoreLoader(Context context) {
		this.context = context;
	}

	AccountStore load() {
		return new AccountStore();
	}
}
