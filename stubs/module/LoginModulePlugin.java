// Stand-in for the third-party sign-in modules (the Sina and Tencent logins of the asset
// usermodule_config.xml), which are not part of this build. Registered in skynet/plugins.txt under
// each module's key, it signs in through the SDK server's OAuth login with the open id of the
// setting "login_module_open_id" (skynet/config.properties) and answers with the token pair that
// ModuleResultHandler reads.
package module;

import android.app.Activity;

import com.s1.lib.internal.LoginRequest;
import com.s1.lib.internal.LoginRequestFactory;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

public class LoginModulePlugin extends Plugin {

	public void login(Activity activity, final PluginResultHandler handler) {
		String openId = getConfig("login_module_open_id");
		LoginRequest request = LoginRequestFactory.create(activity, LoginRequestFactory.TYPE_OAUTH);
		request.addParam("app_key", "login_module");
		request.addParam("access_token", openId);
		request.addParam("open_id", openId);
		request.setListener(new LoginRequest.LoginListener() {
			@Override
			public void onLoginSucceeded(String token, String secret) {
				HashMap<String, String> pair = new HashMap<String, String>();
				pair.put("token_key", token);
				pair.put("token_secret", secret);
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, pair));
			}

			@Override
			public void onLoginFailed(ServerError error) {
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
			}
		});
		request.send();
	}
}
