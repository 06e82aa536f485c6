package com.s1.lib.store;

/**
 * The stored accounts of the device, as loaded by the user plugin. No member is read.
 */
public class AccountStore {
}
