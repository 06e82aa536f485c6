/*
 * No logic. Unset flags read false and an unset question reads null.
 */
package com.dornero.android.user.bean;

/**
 * Security settings of the account (answer of accounts/getPrivacy).
 */
public class PrivacyInfo {
	public String security_question;
	public boolean has_password;
	public boolean is_mobile_activate;
}
