/*
 * Passes a module plugin's result back to UserPlugin. On an OK result whose data is a Map, its
 * token_key and token_secret go to the plugin's module-success action together with the module id.
 * A CANCEL result goes to the pending login handler, if one is set, and any other status is
 * dropped.
 */
package com.dornero.android.user.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

class ModuleResultHandler implements PluginResultHandler {

	final StartModuleTask task;

	ModuleResultHandler(StartModuleTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult paramPluginResult) {
		if (paramPluginResult.getStatus() == PluginResult.Status.OK) {
			if (paramPluginResult.getData() instanceof Map) {
				Map<String, String> map = (Map<String, String>) paramPluginResult
						.getData();
				String tokenKey = map.get("token_key");
				String tokenSecret = map.get("token_secret");
				task.plugin.onModulePluginSuccessAction(
						tokenKey, tokenSecret, task.module.id);
			}
		} else if (paramPluginResult.getStatus() == PluginResult.Status.CANCEL
				&& task.plugin.resultHandler != null) {
			task.plugin.resultHandler.onHandlePluginResult(paramPluginResult);
		}
	}

}
