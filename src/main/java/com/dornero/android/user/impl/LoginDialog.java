/*
 * Contract for a module chooser dialog: after it is built, it is handed its resources, its module
 * list and extra info.
 */
package com.dornero.android.user.impl;

import java.util.List;

import com.s1.lib.internal.ResourceManager;
import com.dornero.android.user.bean.UserModule;

/**
 * The module chooser dialog. Implementations extend android.app.Dialog.
 */
public interface LoginDialog {

	void setParams(ResourceManager resourceManager, List<UserModule> modules, String extraInfo);
}
