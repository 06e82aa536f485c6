/*
 * Title-less dialog that lists login modules as buttons. The constructor only stores the activity,
 * the orientation and the UserPlugin singleton. Nothing has content until setParams builds the
 * layout from the given resources and modules, so setParams must be called before show. Each
 * button carries its UserModule as its tag, and a click posts a StartModuleTask for that module
 * through the plugin.
 */
package com.dornero.android.user.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.util.DrawableUtils;
import com.dornero.android.user.bean.UserModule;
import com.dornero.android.user.util.LayoutHelper;

import java.util.List;

/**
 * The module chooser: one button per login module (in a column when portrait, in a row when
 * landscape); a button starts its module.
 */
public class ModuleLoginDialog extends Dialog implements LoginDialog, View.OnClickListener {
	final UserPlugin plugin;
	final Activity activity;
	final int orientation;

	public ModuleLoginDialog(Activity activity, int orientation) {
		super(activity);
		// Android requires window features to be requested before any content is set, which is why
		// this happens in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.plugin = UserPlugin.getInstance();
		this.activity = activity;
		this.orientation = orientation;
	}

	@Override
	public void setParams(ResourceManager resourceManager, List<UserModule> modules,
			String extraInfo) {
		LayoutHelper layout = new LayoutHelper(activity, plugin);
		// 12dp converted to pixels is the root padding; each button uses half of it as its margin
		// on every side.
		int pad = layout.dip2px(12);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(resourceManager.getColor("login_bg"));

		TextView title = new TextView(activity);
		title.setText(resourceManager.getString("module_login_title"));
		title.setTextColor(resourceManager.getColor("login_text"));
		root.addView(title);

		LinearLayout buttons = new LinearLayout(activity);
		// Only ORIENTATION_LANDSCAPE gives a row; portrait or any other value gives a column.
		buttons.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
				? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		// An empty list leaves only the title in the dialog.
		for (UserModule module : modules) {
			Button button = new Button(activity);
			// Falls back to the module id when the module has no name; for example, an unnamed
			// module with id 3 shows "3".
			button.setText(module.name != null ? module.name : String.valueOf(module.id));
			button.setTextColor(resourceManager.getColor("login_button_text"));
			button.setBackgroundDrawable(DrawableUtils.createSelector(
					new ColorDrawable(resourceManager.getColor("login_button_normal")),
					new ColorDrawable(resourceManager.getColor("login_button_pressed"))));
			// The tag is the only way onClick knows which module the button stands for.
			button.setTag(module);
			button.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, layout.dip2px(44));
			lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
			buttons.addView(button, lp);
		}
		root.addView(buttons);
		// Replaces any earlier content, so calling setParams again rebuilds the dialog from the
		// new list.
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		// The cast relies on every button getting its UserModule tag in setParams.
		plugin.post(new StartModuleTask(plugin, (UserModule) v.getTag()));
	}
}
