package com.dornero.android.user.bean;

/**
 * One login module of usermodule_config.xml. id becomes the loginType of a module login; a module
 * with init false is not started.
 */
public class UserModule {
	public int id;
	public boolean init;
}
