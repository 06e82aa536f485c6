/*
 * Singleton plugin that runs the SDK's login flows and keeps the session they produce. Each login
 * entry point sets loginType, loginStage and loginMode, and where a token pair is involved it
 * stores the pair in UserHelper and SkynetCache before fetching the account on HttpHelper's
 * executor. onAccountRetrieveSucceeded then marks the plugin authorized, keeps the account and
 * fires the privacy, grade, social-id and payment-group requests. UI work and background-login
 * retries go through one Handler on the main looper, and retries come back with a growing delay.
 * Game trace data is uploaded when logged in and online, and otherwise serialized to a private
 * file.
 */
package com.dornero.android.user.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.BaseEntity;
import com.s1.lib.internal.HttpHelper;
import com.s1.lib.internal.LoginRequest;
import com.s1.lib.internal.LoginRequestFactory;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginMessageDispatcher;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.AdAnalysisPluginInterface;
import com.s1.lib.plugin.interfaces.BasePluginInterface;
import com.s1.lib.plugin.interfaces.FloatLayerInterface;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.store.AccountStore;
import com.s1.lib.util.NetworkUtils;
import com.dornero.android.user.bean.Account;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.bean.Player;
import com.dornero.android.user.bean.PlayerGroup;
import com.dornero.android.user.bean.PrivacyInfo;
import com.dornero.android.user.bean.Renren;
import com.dornero.android.user.bean.Sina;
import com.dornero.android.user.bean.SocialLoginId;
import com.dornero.android.user.bean.Tencent;
import com.dornero.android.user.bean.UserModule;
import com.dornero.android.user.preventInfatuate.PreventInfatuateManager;
import com.dornero.android.user.ui.SkynetSettingsActivity;
import com.dornero.android.user.util.GuestAccountHelper;
import com.dornero.android.user.util.LocalAccountManager;
import com.dornero.android.user.util.LoginDialogFactory;
import com.dornero.android.user.util.UiTool;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPlugin extends Plugin implements UserInterface {
	protected static final String TAG = "UserPlugin";

	/**
	 * Created eagerly when the class loads, so the constructor's dispatcher registrations happen
	 * once. appContext, userHelper and the resource fields stay null until onInitialize sets them.
	 */
	static UserPlugin instance = new UserPlugin();
	/**
	 * Every post, postDelayed and removeCallbacks in this class goes through this handler, so
	 * posted tasks and login retries run on the main thread and can be cancelled by runnable
	 * identity.
	 */
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());

	AccountStore accountStore = null;
	ResourceManager resourceManager = null;
	ResourceLoader resourceLoader = null;
	UserHelper userHelper = null;
	Context appContext;
	protected User currentUser;
	PluginResultHandler backgroundLoginHandler;
	/**
	 * Handlers given to backgroundLogin pile up here. The list is created on the first non-null
	 * handler, and null handlers are skipped.
	 */
	ArrayList<PluginResultHandler> backgroundLoginHandlers;
	Account currentAccount = null;
	PrivacyInfo privacyInfo = null;
	protected UiTool uiTool;
	PlayerGroup playerGroup = null;
	private boolean networkReceiverRegistered;
	boolean backgroundLoginPending;
	/**
	 * Set true in onAccountRetrieveSucceeded and false in doLogout. reportScore,
	 * updateAchievement, storeGameDocument, showGuildView and trace upload check it before talking
	 * to the server.
	 */
	boolean authorized;
	/**
	 * Held weakly so a finished activity can be collected; getActivity then returns null, and the
	 * callers that dereference it need a live activity.
	 */
	private WeakReference<Activity> activityRef = null;
	BroadcastReceiver networkReceiver;
	GradeInfo gradeInfo;
	protected float density;
	/**
	 * Login entry points store a null argument here as the empty string. A non-empty value is sent
	 * as extraInfo with the open-id request and handed to the module dialog.
	 */
	String extraInfo = "";
	/**
	 * Each login entry point overwrites this field, so only the most recent caller receives
	 * results through deliverLoginResult or a forwarded CANCEL.
	 */
	PluginResultHandler resultHandler = null;
	public final List<Dialog> userLoginDialogs = new ArrayList<Dialog>();
	/**
	 * Own-account flows use 1, while onModulePluginSuccessAction stores the module id here.
	 * onAccountRetrieveSucceeded compares it with 2, 3 and 4 to pick which social name to save.
	 */
	int loginType = 1;
	/**
	 * Credential flows (account, quick, register) set 1; token-based flows (background, token,
	 * OAuth, module, direct, guest) set 2.
	 */
	int loginStage = 2;
	String lastUserName = null;
	/**
	 * 用户登录类型，-1：默认，1：后台登录，2：帐号登录，3：快速登录，
	 * 4：token登录，5：OAuth登录，6：模块插件登录
	 */
	int loginMode = -1;
	/**
	 * Key used to look up a stored guest token in GuestAccountHelper; startLogin replaces it with
	 * "guest" or with the open id being bound.
	 */
	String guestName = "guest";
	static final String TRACE_FILE_NAME = "trace_current_time_properties";

	public static UserPlugin getInstance() {
		return instance;
	}

	/**
	 * Registers the plugin handler for exactly the codes that handlePluginMessage switches on, so
	 * messages with those codes sent through the dispatcher reach this plugin.
	 */
	UserPlugin() {
		if (SkynetConfig.DEBUG_VERSION) Log.i(TAG, "用户初始化");

		PluginMessageDispatcher.getInstance().register(getPluginHandler(), 0x2001);// showForumPage
		PluginMessageDispatcher.getInstance().register(getPluginHandler(), 0x2002);
		PluginMessageDispatcher.getInstance().register(getPluginHandler(), 0x2003);
		PluginMessageDispatcher.getInstance().register(getPluginHandler(), 0x2004);
		PluginMessageDispatcher.getInstance().register(getPluginHandler(), 0x2006);
	}

	public final static class ModuleInfo {
		public String name;
		public String key;
		public int order;
		public String url;
		public float weight;
	}

	/**
	 * Result of an account fetch. loginDirectly also uses onError with err_code -1 when no token
	 * pair is stored.
	 */
	public static interface AccountCallback {
		void onSuccess(Account account);

		void onError(ServerError error);
	}

	public static interface LoginListener {
		static final int MODE_NONE = -1;
		static final int MODE_QUICK = 1;
		static final int MODE_TOKEN = 2;

		public void onResult(int errorCode, String errorMsg);

	}

	/**
	 * Input to the credential flows: ledouLoginAction and quicklyLogin read userName and password,
	 * and register also passes code and type through.
	 */
	public static final class LoginParams {
		public int loginType;
		public LoginListener listener;
		public String type;
		//登录帐号
		public String userName;
		public String code;
		public String password;
	}

	@Override
	public void showLoginView(Activity activity, String extraInfo,
			PluginResultHandler handler) {
		// Debounce: a call within loginViewIntervalMs of the last accepted one returns before
		// touching any state. With the 3000 ms interval, calls at 0 ms and 2500 ms show the view
		// once, while a call at 3000 ms shows it again.
		long now = System.currentTimeMillis();
		if (now - lastShowLoginTime < loginViewIntervalMs) {
			return;
		}

		lastShowLoginTime = now;
		DsStateAPI.onActionReportEvent(1101);
		activityRef = new WeakReference<Activity>(activity);
		uiTool = new UiTool(activity, this);
		this.extraInfo = extraInfo != null ? extraInfo : "";
		resultHandler = handler;

		// The reset flag is cleared before the local account list is wiped, so the wipe happens
		// once per flag and not on every later call.
		if (userHelper.needsAccountReset()) {
			userHelper.setNeedsAccountReset(false);
			LocalAccountManager.getInstance().reset(getApplicationContext());
		}

		showAutoLoginView(activity, true);
	}

	@Override
	public void switchAccount(Activity activity, String extraInfo,
			PluginResultHandler handler) {
		// Same setup as showLoginView but with no debounce, and it opens the full login view
		// rather than the auto-login view.
		DsStateAPI.onActionReportEvent(1101);
		activityRef = new WeakReference<Activity>(activity);
		uiTool = new UiTool(activity, this);
		this.extraInfo = extraInfo != null ? extraInfo : "";
		resultHandler = handler;

		showLoginView();
	}

	private long lastShowLoginTime = 0;
	private int loginViewIntervalMs = 3000;

	public void showLoginView() {
		// Posted so the UiTool and its views are touched on the main thread even when called from
		// a worker.
		post(new Runnable() {

			@Override
			public void run() {
				getUiTool().showLoginView(false, null);
			}
		});
	}

	public void showMainPanel() {

		// Exactly one configured module starts directly, provided its init flag is true; zero or
		// several modules give a dialog listing them all.
		List<UserModule> list = UserModuleConfig.getInstance(getApplicationContext())
				.getModules();
		if (list.size() == 1) {

			if (list.get(0).init) {
				UserModule moduleInfo = list
						.get(0);
				post(new StartModuleTask(this, moduleInfo));
			} else {
				if (SkynetConfig.DEBUG_VERSION) {
					Log.e(TAG, " usermodule_config.xml config error!!! init is false?");
				};
			}
		} else {
			LoginDialog dialog = null;
			// Orientation is read from the application context's configuration and only picks the
			// dialog layout; both branches pass the same resources, modules and extra info.
			if (getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				dialog = LoginDialogFactory
						.getInstance(getActivity().getAssets())
						.createDialog(getActivity(), Configuration.ORIENTATION_PORTRAIT);
				dialog.setParams(getResourceManager(), list, extraInfo);
			} else {
				dialog = LoginDialogFactory
						.getInstance(getActivity().getAssets())
						.createDialog(getActivity(), Configuration.ORIENTATION_LANDSCAPE);
				dialog.setParams(getResourceManager(), list, extraInfo);
			}
			Dialog dlg = (Dialog) dialog;
			// The dialog is tracked by DialogManager and in userLoginDialogs; cancelling removes
			// it only from userLoginDialogs.
			DialogManager.getInstance(UserPlugin.this).addDialog(dlg);
			userLoginDialogs.add(dlg);
			dlg.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					userLoginDialogs.remove(dialog);
				}
			});

			// Any exception from show() is swallowed, and the dialog stays registered in both
			// places.
			try {
				dlg.show();
			} catch (Exception e2) {

			}
		}
	}

	private void startModulePlugin(UserModule moduleInfo) {
		post(new StartModuleTask(
					this, moduleInfo));
	}

	@Override
	public PluginResult getSkynetUser() {
		// Returns ERROR until currentUser is set; doLogout puts it back to null.
		return currentUser == null ? new PluginResult(
				PluginResult.Status.ERROR)
				: PluginResult.fromData(currentUser);
	}

	@Override
	public boolean isAuthorized() {
		return authorized;
	}

	/**
	 * Works like resetLogin but keeps one handler field instead of adding to the list. retryCount
	 * restarts at 1, and any scheduled retry is removed before posting, so only one chain of
	 * attempts runs.
	 */
	public void backgroundLoginFromInit(PluginResultHandler handler) {
		backgroundLoginHandler = handler;
		registNetworkReceiver();
		retryCount = 1;
		if (SkynetConfig.DEBUG_VERSION) Log.i(TAG, "reset login");
		removeCallbacks(retryRunnable);
		post(retryRunnable);
	}

	@Override
	public void backgroundLogin(PluginResultHandler handler) {
		if (handler != null) {
			if (backgroundLoginHandlers == null) {
				backgroundLoginHandlers = new ArrayList<PluginResultHandler>();
			}
			backgroundLoginHandlers.add(handler);
		}
		registNetworkReceiver();
		resetLogin();
	}

	private void registNetworkReceiver() {
		// The flag is set before registering, so repeated calls register the receiver once; the
		// receiver is created lazily with a reference to this plugin.
		if (!networkReceiverRegistered) {
			networkReceiverRegistered = true;
			if (networkReceiver == null) {
				networkReceiver = new NetworkChangeReceiver(this);
			}
			Context appContext = getApplicationContext();
			appContext.registerReceiver(networkReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/**
	 * One shared instance, so removeCallbacks(retryRunnable) can cancel whichever retry is
	 * scheduled, whether it came from resetLogin, backgroundLoginFromInit or retryBgLogin.
	 */
	private Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			backgroundLogin();
		}
	};

	AccountCallback loginCallback = new DefaultLoginCallback(this);

	int loginAttempts = 0;

	/**
	 * player.id is parsed as an Integer. Any failure in the try (missing player, non-numeric id,
	 * tracking error) is swallowed and does not reach the login flow.
	 */
	protected void setTrackEvent(Account account, boolean isReg) {
		try {
			Player player = account.player;
			Integer	accountId = Integer.valueOf(player.id);
			if (!isReg) {
				DsStateAPI.onSessionStartEvent(accountId);
			}else {
				DsStateAPI.onRegisterEvent(accountId);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Restarts the retry chain: the counter goes back to 1 and any pending retry is cancelled
	 * before an immediate attempt is posted.
	 */
	final void resetLogin() {
		retryCount = 1;
		if (SkynetConfig.DEBUG_VERSION) Log.i(TAG, "reset login");
		removeCallbacks(retryRunnable);
		post(retryRunnable);
	}

	private boolean loginInProgress;

	public void removeCallbacks(Runnable runnable) {
		mainHandler.removeCallbacks(runnable);
	}

	final void backgroundLogin() {
		if (SkynetConfig.DEBUG_VERSION) Log.i(TAG, "begins to login in background...");
		// Background login is mode 1 at stage 2. The in-progress flag is raised before the request
		// goes out, and BackgroundLoginListener handles the reply.
		loginType = 1;
		loginStage = 2;
		loginMode = 1;
		notifyLoginProcessStatus(true);

		LoginRequest request =
				LoginRequestFactory.create(getApplicationContext(), LoginRequestFactory.TYPE_BACKGROUND);
		request.setListener(new BackgroundLoginListener(this));
		request.send();

	}

	private void unregisterNetworkReceiver() {
		if (networkReceiver != null) {
			getApplicationContext().unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}

	/* 从init 发起登陆，会一直重试 */
	private int retryCount;

	final void retryBgLogin() {
		retryCount++;
		// The delay in seconds is 15·2^retryCount, capped at 3600. retryCount 2 gives 60 s, 3
		// gives 120 s and 4 gives 240 s; from 8 on (3840) it stays at 3600.
		int delay = Math.min((int) (15 * Math.pow(2.0, retryCount)), 60 * 60);
		if (delay > 3600) {
			Log.i(TAG, "Login progress failed too many times, stop trying.");
		} else {
			if (SkynetConfig.DEBUG_VERSION) Log.e(TAG, "background login times " + retryCount + " and delay " + delay + " s");
			// Converted to milliseconds for the main handler. The shared runnable is reused, so
			// resetLogin can cancel this pending retry.
			postDelayed(retryRunnable, delay * 1000);
		}
	}

	public void postDelayed(Runnable runnable, long delayMillis) {
		mainHandler.postDelayed(runnable, delayMillis);
	}

	@Override
	public void reportScore(float score, String leaderboardIdentifier,
			boolean silent) {
		// While logged out the score is dropped with a warning rather than queued.
		if (!authorized) {
			Log.w(TAG, "not logged in, ignore reportScore()");
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("identifier", leaderboardIdentifier);
			params.put("score", score);

			HttpHelper.request("POST", "highscores/create", params, 4353,
					null, new ReportScoreCallback(this, silent));
		}
	}

	@Override
	public void updateAchievement(final float percentage, final String identifier,
			final boolean silent) {
		// With no account loaded the last stored user id is used, so offline achievement progress
		// is cached under the player who last logged in.
		Player player = currentAccount != null ? currentAccount.player : null;
		String playerId = player != null ? player.id : userHelper
				.getLastUserId();

		// Offline updates go to AchievementCache and skip the range check below.
		if (!authorized) {
			Log.w(TAG, "not logged in, ignore updateAchievement()");
			AchievementCache.getInstance().save(playerId, identifier,
					percentage);
		} else {
			// Checked only on the online path: 0 and 1 are accepted, while 1.01 or -0.1 throws.
			if (percentage > 1 || percentage < 0) {
				throw new IllegalArgumentException(
						"percentage should between 0 and 1");
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("identifier", identifier);
			params.put("percentage", percentage);
			HttpHelper.request("POST", "playerachievements/update", params,
					4353, null, new UpdateAchievementCallback(
							this, percentage, silent, playerId, identifier));
		}
	}

	public String getBasicConfigString(String key) {
		// Reads a private preferences file through appContext, so onInitialize must have run
		// first; returns null when the key is absent.
		SharedPreferences prefs = appContext.getSharedPreferences(
				"dgc_basic_config", Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}

	public void ledouLoginAction(final LoginParams loginParams) {
		loginType = 1;
		loginStage = 1;
		// Credential login: mode 2, stage 1, with the typed user name kept in lastUserName.
		// AccountLoginListener handles the reply along with the original params.
		lastUserName = loginParams.userName;
		loginMode = 2;

		LoginRequest request =
				LoginRequestFactory.create(getApplicationContext(), LoginRequestFactory.TYPE_ACCOUNT);
		request.addParam("login_name", loginParams.userName);
		request.addParam("login_password", loginParams.password);
		request.setListener(new AccountLoginListener(this, loginParams));
		request.send();

	}

	public void quicklyLogin(final LoginParams loginParams) {
		loginType = 1;
		loginStage = 1;
		lastUserName = loginParams.userName;
		loginMode = 3;

		String username = loginParams.userName;
		String password = loginParams.password;
		// A quick login runs RegisterTask with type "1" and no code on HttpHelper's executor, and
		// QuickLoginCallback receives the outcome.
		final RequestCallback listener = new QuickLoginCallback(
				this, loginParams);
		HttpHelper.getExecutor().execute(
				new RegisterTask(this, "1", username, null,
						password, listener));

	}

	public void ledouLoginActionByToken(final LedouAccounts account,
			final LoginListener loginListener) {
		if (SkynetConfig.DEBUG_VERSION) Log.i(TAG, "ledouLoginActionByToken");
		loginType = 1;
		loginStage = 2;
		loginMode = 4;
		// A null account only logs in debug builds: the listener is not called and no request is
		// made.
		if (account != null) {
			String tokenkey = account.token;
			String tokenSecret = account.secret;
			// The stored token turns this into a token login. It is saved to UserHelper and
			// SkynetCache, marked in progress, and then the account is fetched with isLogin true
			// and refreshToken false.
			saveToken(tokenkey, tokenSecret);
			if (SkynetConfig.DEBUG_VERSION) Log.d(TAG, "token and secret set");
			notifyLoginProcessStatus(true);// 设置为登录中
			getAccountInfo(new TokenLoginCallback(this, loginListener),
					true, false);
		} else {
			if (SkynetConfig.DEBUG_VERSION) Log.d(TAG, "账号为空！");
		}
	}

	public void ledouLoginActionByOAuth(final LedouAccounts account,
			final LoginListener loginListener) {
		if (SkynetConfig.DEBUG_VERSION) Log.i(TAG, "ledouLoginActionByOAuth");
		loginType = 1;
		loginStage = 2;
		loginMode = 5;

		LoginRequest request =
				LoginRequestFactory.create(getApplicationContext(), LoginRequestFactory.TYPE_OAUTH);
		// account is dereferenced for its app key, token and open id, so it must be non-null here.
		request.addParam("app_key", account.appkey);
		request.addParam("access_token", account.token);
		request.addParam("open_id", account.openid);
		request.setListener(new OAuthLoginListener(this, loginListener));
		request.send();
	}

	public void onModulePluginSuccessAction(String tokenKey,
			String tokenSecret, int type) {
		// type is the module id passed by ModuleResultHandler. Storing it as loginType lets
		// onAccountRetrieveSucceeded match ids 2 to 4 to a social name.
		loginType = type;
		loginStage = 2;
		loginMode = 6;
		saveToken(tokenKey, tokenSecret);
		getAccountInfo(new ModuleLoginCallback(this),
				true, false);
	}

	public void onAccountRetrieveSucceeded(Account account) {
		DsStateAPI.onActionReportEvent(1102);
		// Posts the success task, then marks the session authorized and stores the account before
		// the follow-up requests below are sent.
		post(new LoginSucceededTask(this));
		authorized = true;

		Player player = account.player;
		Sina sinaUser = account.sina;
		Tencent tencentUser = account.tencent;
		Renren renrenUser = account.renren;
		currentAccount = account;
		// The name saved for the account list is the social name when loginType matches its
		// network (2 Sina, 3 Tencent, 4 Renren) and that binding exists; otherwise the phone if
		// non-empty; otherwise the nickname. For example, loginType 3 with no tencent binding and
		// an empty phone saves the nickname.
		if (sinaUser != null && loginType == 2) {
			userHelper.saveLastLogin(sinaUser.name, player.id);
		} else if (tencentUser != null && loginType == 3) {
			userHelper.saveLastLogin(tencentUser.name, player.id);
		} else if (renrenUser != null && loginType == 4) {
			userHelper.saveLastLogin(renrenUser.name, player.id);
		} else if (!TextUtils.isEmpty(player.phone)) {
			userHelper.saveLastLogin(player.phone, player.id);
		} else {
			userHelper.saveLastLogin(player.nickname,
					player.id);
		}
		// The follow-up steps run in order: analytics start, privacy, grade, social ids (online
		// games only), payment group, anti-addiction check and notice. Each request reports
		// through its own callback class.
		analysisStartApp();

		// 检查密保设置
		getPrivacy(player);

		getPlayerGrade();

		// 获取第三方信息
		if (SkynetConfig.isOnlineGame()) {
			getSocialThirdLoginInfo(player);
		}

		// 尝试显示游戏中常驻窗口
		delayedShowWindown();
		PreventInfatuateManager.getInstance(SkynetCache.get().getCurrentActivity()).checkRemainingTime();
		com.dornero.android.notice.NoticePlugin.getInstance().showNotice(getActivity(), true, null);
	}

	/**
	 * PrivacyInfoCallback receives the parsed PrivacyInfo together with the player it was
	 * requested for.
	 */
	private void getPrivacy(Player player) {
		HttpHelper.request("POST", "accounts/getPrivacy", null,
				4353, PrivacyInfo.class, new PrivacyInfoCallback(this,
						player));
	}

	private void getPlayerGrade() {
		// GET request whose reply is parsed into GradeInfo for PlayerGradeCallback.
		HttpHelper.request("GET", "game/v2/get_player_grade", null,
				256 + 1, GradeInfo.class, new PlayerGradeCallback(this));
	}

	class GradeInfo {
		public int gradeId;
		public String gradeName;
	}

	private void analysisStartApp() {
		try {
			// The analysis plugin is looked up by name and cast. Any failure, such as a missing
			// plugin, a wrong type or a failed package lookup, is swallowed so login continues.
			AdAnalysisPluginInterface analysisPlugin = (AdAnalysisPluginInterface) PluginManager
					.getInstance(null).getPlugin(
							"analysis");
			Context context = SkynetCache.get().getApplicationContext();
			String versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			analysisPlugin.analysisStartApp(context, versionName);
		} catch (Exception e) {
		}

	}

	private void getSocialThirdLoginInfo(Player player) {
		getSocialThirdLoginInfo(player, this.extraInfo);
	}

	private void getSocialThirdLoginInfo(Player player, String extraInfo) {
		SocialLoginIdCallback cb = new SocialLoginIdCallback(this,
						player);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("player_id", player.id);
		// extraInfo is sent only when non-empty, so a login with no extra info sends just
		// player_id.
		if (!TextUtils.isEmpty(extraInfo))
			params.put("extraInfo", extraInfo);

		HttpHelper.request("POST", "account/openid_sessionid", params,
				4353, SocialLoginId.class, cb);
	}

	private void delayedShowWindown() {
		// Only requests the player's payment group; PaymentGroupCallback decides what follows.
		HttpHelper.request("GET", "get_player_payment_group", null, 257, null,
				new PaymentGroupCallback(this));
	}

	/*
	 * 直接进行登录
	 * 
	 * @param listener 登录结果回调
	 */
	public void loginDirectly(AccountCallback listener, int loginType) {
		if (SkynetConfig.DEBUG_VERSION) Log.i(TAG, "loginDirectly");
		this.loginType = loginType;
		loginStage = 2;
		final String tokenKey = userHelper.getTokenKey();
		final String tokenSecret = userHelper.getTokenSecret();
		// Both halves of the stored token must be present. They are copied into SkynetCache the
		// way saveToken does, but not written back to UserHelper, since that is where they came
		// from.
		if (tokenKey != null && tokenSecret != null) {
			SkynetCache cache = SkynetCache.get();
			cache.put("access_token", tokenKey);
			cache.put("token_secret", tokenSecret);
			cache.put("is_token_ready", true);
			cache.commit();
			if (SkynetConfig.DEBUG_VERSION) Log.d(TAG, "token and secret set");
			notifyLoginProcessStatus(true);
			getAccountInfo(listener, true, false);
		} else {
			// With no stored token the listener, if any, gets err_code -1 and the localized
			// message for an unmatched user name and password; no request is made.
			ServerError error = new ServerError();
			error.err_code = -1;
			error.err_detail = getString("unmatched_username_pwd");
			if (listener != null)
				listener.onError(error);
		}
	}

	public void notifyLoginProcessStatus(boolean inProgress) {
		if (SkynetConfig.DEBUG_VERSION) Log.i(TAG, "set login in process " + inProgress);
		// loginInProgress is written only here; login flows raise it before their request goes
		// out.
		loginInProgress = inProgress;
	}

	@Override
	protected void onInitialize(Context context) {
		// Most members depend on what this sets: appContext, the resource manager and loader, the
		// account store, userHelper and density.
		this.appContext = context;
		resourceManager = new ResourceManager(
				appContext);
		resourceManager.addValuesFile("skynet/user", "color", "colors.xml");
		resourceManager.addDrawableFolders("skynet/user", new String[] { "drawable"});
		resourceManager.addDrawableFolders("skynet/user", new String[] { "drawable-hdpi", });
		resourceManager.addDrawableFolders("skynet/user", new String[] { "drawable-mdpi", });
		resourceManager.addValuesFiles("skynet/user", "string", new String[] {
				"values.xml", });
		// load() runs after every values file and drawable folder from the skynet/user assets has
		// been added.
		resourceManager.load();

		resourceLoader = ResourceLoader.getInstance(appContext);
		accountStore = new AccountStoreLoader(appContext).load();
		userHelper = new UserHelper(appContext);
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public ResourceLoader getResourceLoader() {
		return resourceLoader;
	}

	public UserHelper getUserHelper() {
		return userHelper;
	}

	public float getDensity() {
		return density;
	}

	@Override
	public void getAccountInfo(String tokenKey, String tokenSecret,
			String extraInfo, PluginResultHandler handler) {
	}

	public void getAccountInfo(AccountCallback listener, boolean isLogin,
			boolean refreshToken) {
		// Returns at once; AccountInfoTask does the fetch and reports to listener.
		HttpHelper.getExecutor().execute(
				new AccountInfoTask(this, isLogin, refreshToken, listener));
	}

	public void saveToken(String token_key, String tokenSecret) {
		// The pair is written to UserHelper and to the shared SkynetCache along with
		// is_token_ready set to true; a single commit covers all three cache puts.
		userHelper.saveToken(token_key, tokenSecret);

		SkynetCache cache = SkynetCache.get();
		cache.put("access_token", token_key);
		cache.put("token_secret", tokenSecret);
		cache.put("is_token_ready", true);
		cache.commit();
	}

	public Activity getActivity() {
		return activityRef == null ? null : activityRef.get();
	}

	protected void showToast(String msg) {
		makeToast(msg);
	}

	public Account getAccount() {
		return currentAccount;
	}

	@Override
	public String getString(String name) {
		return resourceManager.getString(name);
	}

	@Override
	public Drawable getDrawable(String name) {
		return resourceManager.getDrawable(name);
	}

	public int getColor(String name) {
		return resourceManager.getColor(name);
	}

	@Override
	public String getConfig(String name) {
		return resourceLoader.getValue(name);
	}

	@Override
	public void post(Runnable r) {
		mainHandler.post(r);
	}

	@Override
	public Object getExtendValue(String option) {
		// Each key reads the current account, gradeInfo or userHelper. A missing account or
		// gradeInfo throws inside the try and yields null, as do empty and unknown keys. GRADE_ID
		// comes back as a boxed Integer.
		try {
			if (TextUtils.isEmpty(option)) {
				return null;
			} else if (option.equals("GID")) {
				return getAccount().game.id;
			} else if (option.equals("PID")) {
				return getAccount().player.id;
			} else if (option.equals("NICK_NAME")) {
				return getAccount().player.nickname;
			} else if (option.equals("PLAYER_PAYMENT_GROUP")) {
				return getAccount().paymentGroup;
			} else if (option.equals("LAST_LOGIN_NICK_NAME")) {
				return this.userHelper.getLastNickname();
			} else if (option.equals("LAST_LOGIN_USER_ID")) {
				return this.userHelper.getLastUserId();
			} else if (option.equals("GRADE_ID")) {
				return gradeInfo.gradeId;
			} else if (option.equals("PLAYER_PHONE_NUMBER")) {
				Player player = getAccount().player;
				return player.phone;
			}
		} catch (Exception e) {
			/*
			 * 如果获取扩展字段是出错，则返回空。
			 */
			return null;
		}
		return null;
	}

	public PrivacyInfo getPrivacyInfo() {
		return privacyInfo;
	}

	public PlayerGroup getPlayerGroup() {
		return playerGroup;
	}

	/**
	 * 1. 设置安全问题(40分) 2. 重设系统随机密码(20分) 3. 绑定手机(40分)
	 */
	public int caculateSafeLevel() {
		int point = 0;
		if (privacyInfo != null) {
			if (!TextUtils.isEmpty(privacyInfo.security_question)) {
				point += 40;
			}
			// The 20 points need a password with no system-generated one on record, which makes
			// getSystemPwd return "". A question, a changed password and a bound phone together
			// give 100; a question alone gives 40.
			if (privacyInfo.has_password
					&& TextUtils.isEmpty(getSystemPwd())) {
				point += 20;
			}
			if (privacyInfo.is_mobile_activate) {
				point += 40;
			}
		}

		return point;
	}

	/**
	 * 低 0 中 1 高 2
	 */
	public String newCaculateSafeLevel() {
		int level = 0;
		if (privacyInfo != null) {
			// Unlike caculateSafeLevel, password state does not count here. A question and a bound
			// phone give level 2, which falls to the default branch.
			if (!TextUtils.isEmpty(privacyInfo.security_question)) {
				level += 1;
			}

			if (privacyInfo.is_mobile_activate) {
				level += 1;
			}
		}
		String safeLevel = "高";
		switch (level) {
		case 0:
			safeLevel = "低";
			break;
		case 1:
			safeLevel = "中";
			break;

		default:
			safeLevel = "高";
			break;
		}
		return safeLevel;
	}

	@Override
	public void showSettingsPage() {
		post(new Runnable() {

			@Override
			public void run() {
				showSettingPanel();
			}
		});
	}

	private void showSettingPanel() {
		Intent intent = new Intent(this.getApplicationContext(),
				SkynetSettingsActivity.class);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.getApplicationContext().startActivity(intent);
	}

	/**
	 * 获取系统随机密码
	 */
	public String getSystemPwd() {
		// There are three outcomes: the stored system password when the current nickname owns it;
		// else "******" when the account has no password; else "". The current account and
		// privacyInfo must be loaded first.
		return getUserHelper() != null
				&& getAccount().player.nickname.equals(getUserHelper().getSystemPwdOwner())
				&& getUserHelper().getSystemPwd() != null ? getUserHelper()
				.getSystemPwd() : !privacyInfo.has_password ? "******"
				: "";
	}

	public UiTool getUiTool() {
		// Falls back to a UiTool built on the application context when no login call has created
		// an activity-based one.
		if (uiTool == null) {
			uiTool = new UiTool(appContext, this);
		}
		return uiTool;
	}

	public void register(final LoginParams loginParams) {
		// Registration uses mode 3, as quicklyLogin does, and passes the verification code and
		// register type through to RegisterTask.
		loginType = 1;
		loginStage = 1;
		lastUserName = loginParams.userName;
		loginMode = 3;

		String username = loginParams.userName;
		String password = loginParams.password;
		String code = loginParams.code;
		String type = loginParams.type;
		registerUser(username, password, code, type, false,
				new RegisterCallback(this, loginParams));

	}

	private void registerUser(String username, String password, String code,
			String type, final boolean needRequestNewAddress,
			final RequestCallback listener) {
		// Runs RegisterTask on HttpHelper's executor; listener receives the outcome.
		HttpHelper.getExecutor().execute(
				new RegisterTask(UserPlugin.this, type, username,
						code, password, listener));

	}

	static public class User extends BaseEntity {
		public String userID;
		public String username;
		public String avatarUrl;

	}

	public String getExtraInfo() {
		return extraInfo;
	}

	@Override
	public void traceCurrentTimeGameData(HashMap<String, String> parameters) {
		// Online and logged in: the previously saved batch is flushed through LastTraceDataTask
		// first, then the new parameters are sent. Otherwise the parameters are written to the
		// trace file.
		if (isAuthorized() && isServerReachable()) {
			postLastTraceCurrentData();

			if (parameters != null && parameters.size() != 0) {
				postTraceCurrentData(parameters);
			}
		} else if (parameters != null) {
			writeTraceCurrentTimeProperties(parameters);
		}

	}

	private void postTraceCurrentData(HashMap<String, String> parameters) {
		if (parameters != null && parameters.size() != 0) {
			HttpHelper.getExecutor().execute(new TraceDataTask(
					this, parameters));
		}

	}

	final void writeTraceCurrentTimeProperties(
			HashMap<String, String> parameters) {
		String playerId = null;
		// The player id comes from getCurrentPlayer when it returns a player, otherwise from the
		// last stored user id; with neither, nothing is written.
		if (getCurrentPlayer() == null)
			playerId = getUserHelper().getLastUserId();
		else
			playerId = ((Player) getCurrentPlayer().toObject(
					Player.class)).id;

		if (playerId != null) {
			// Values are URL-encoded and stored under the player id. MODE_PRIVATE overwrites the
			// file, so only the latest offline batch is kept.
			HashMap<String, String> map = encodeHashMap(parameters);
			HashMap<String, HashMap<String, String>> map1 = new HashMap<String, HashMap<String, String>>();
			map1.put(playerId, map);

			FileOutputStream out;
			try {
				out = appContext.openFileOutput(
						UserPlugin.TRACE_FILE_NAME, Context.MODE_PRIVATE);
				serializable(out, map1);
				out.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * IO failures are printed and swallowed. The stream is flushed but not closed here; the caller
	 * closes it.
	 */
	public static void serializable(FileOutputStream fos, Object object) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(object);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void postLastTraceCurrentData() {
		HttpHelper.getExecutor().execute(new LastTraceDataTask(this));

	}

	/**
	 * Returns null on any IO or class-resolution error; the stream is left open for the caller to
	 * close.
	 */
	public static Object unSerializable(FileInputStream fis) {
		ObjectInputStream oin;
		Object obj = null;
		try {
			oin = new ObjectInputStream(fis);
			obj = oin.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static HashMap<String, String> encodeHashMap(
			HashMap<String, String> map) {
		HashMap<String, String> map2 = new HashMap<String, String>();
		// Keys and values are URL-encoded with URLEncoder's one-argument form, so "a b" becomes
		// "a+b"; null values stay null.
		for (String key : map.keySet()) {
			String value = map.get(key);
			String ec_key = URLEncoder.encode(key);
			String ec_value = value != null ? URLEncoder.encode(value) : null;
			map2.put(ec_key, ec_value);
		}
		return map2;
	}

	public boolean isServerReachable() {
		// Only checks local network availability, not whether the server answers.
		return NetworkUtils.isNetworkAvailable(appContext);
	}

	@Override
	public void storeGameDocument(String documentName, byte[] documentData,
			final PluginResultHandler handler) {

		// Returns without calling the handler when the name is empty, the data is empty or the
		// user is not logged in.
		if (TextUtils.isEmpty(documentName) || documentData.length == 0
				|| !isAuthorized())
			return;

		HttpHelper.getExecutor().execute(
				new StoreDocumentTask(this, documentName, documentData, handler));
	}

	@Override
	public void getCurrentPlayerScore(String leaderboardIdentifier,
			String leaderboardType, PluginResultHandler handler) {
	}

	@Override
	public void downloadGameDocument(String documentName,
			PluginResultHandler handler) {
		// An empty name returns at once, and the handler is not called.
		if (TextUtils.isEmpty(documentName))
			return;
		HttpHelper.getExecutor().execute(
				new DownloadDocumentTask(this, documentName, handler));
	}

	final byte[] downloadFile(String path) {
		URL url = null;
		URLConnection conn;
		InputStream in = null;
		ByteArrayOutputStream outstream = null;
		byte[] bytes = null;
		try {
			url = new URL(path);
			conn = url.openConnection();
			// Sets a 10 s connect timeout. The response is copied 1 KB at a time into memory, and
			// bytes is assigned only after the whole body is read, so any failure returns null.
			conn.setConnectTimeout(10 * 1000);
			conn.connect();
			in = new BufferedInputStream(conn.getInputStream());
			outstream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				outstream.write(buffer, 0, len);
			}
			outstream.flush();
			bytes = outstream.toByteArray();
		} catch (Exception e) {
			if (SkynetConfig.DEBUG_VERSION) e.printStackTrace();
		} finally {
			// Both streams are closed in finally, and close errors are ignored.
			try {
				if (outstream != null) {
					outstream.close();
				}

				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		return bytes;
	}

	final String getUrlFromJson(String jsonForDownload)
			throws JSONException {
		// Expects {"result":{"url":...}} and returns the url. Throws JSONException on malformed
		// input or a missing key, and ClassCastException if result is not an object.
		JSONObject object = new JSONObject(jsonForDownload);
		object = (JSONObject) object.get("result");
		return object.getString("url");
	}

	@Override
	public void showForumPage(Activity activity) {
		post(new ForumPageTask(this, activity));
	}

	private void showAutoLoginView(Activity activity, boolean needCutOver) {
		post(new AutoLoginViewTask(this, activity, needCutOver));
	}

	@Override
	public void handlePluginMessage(Message m) {
		// For the first four codes m.obj must be an Activity. 0x2006 instead uses the stored
		// activity to hide the float layer, and skips it when that activity is gone.
		switch (m.what) {
		case 0x2001:
			showForumPage((Activity) m.obj);
			break;
		case 0x2002:
			showModifyPwdPage((Activity) m.obj);
			break;
		case 0x2003:
			showBindPhonePage((Activity) m.obj);
			break;
		case 0x2004:
			showKeepSafePage((Activity) m.obj);
			break;
		case 0x2006:
			Activity activity = getActivity();
			if (activity != null) {
				try {
					((FloatLayerInterface) PluginManager
							.getInstance(null)
							.getPlugin("float_layer"))
							.hideFloatView(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		}
	}

	public void showModifyPwdPage(Activity activity) {
		post(new ModifyPwdPageTask(this, activity));
	}

	public void showBindPhonePage(Activity activity) {
		post(new BindPhonePageTask(this, activity));
	}

	public void showKeepSafePage(Activity activity) {
		post(new KeepSafePageTask(this, activity));
	}

	/**
	 * 统一用户名：name 与当前帐号的昵称、手机号都不匹配时，改用上次登录的昵称
	 * 
	 * @param name
	 */
	public String uniteUserName(String name) {
		// Both values come from getExtendValue, so they are null when no account is loaded.
		String userName = (String) this.getExtendValue("NICK_NAME");
		String loginName = (String) this.getExtendValue("PLAYER_PHONE_NUMBER");
		// 排除 null && “”
		name = TextUtils.isEmpty(name) ? userHelper.getLastNickname() : name;

		// A name that matches none of the last nickname, the current nickname, or (once masked)
		// the phone is treated as stale: it is removed from the local account list and replaced by
		// the last nickname. The masked name is then saved.
		if (!name.equals(userHelper.getLastNickname()) && !name.equals(userName) && !hideMobile(name).equals(loginName)) {
			LocalAccountManager.getInstance().removeAccount(getApplicationContext(), name,
					null);
			name = userHelper.getLastNickname();
		}
		// 更新用户名称
		userHelper
				.saveLastLogin(hideMobile(name), getInstance().getUserHelper().getLastUserId());
		return name;
	}

	/**
	 * 隐藏手机号码
	 * 
	 * @param mobile
	 * @return
	 */
	public String hideMobile(String mobile) {
		// Matches 9 digits, optionally after 13, 15 or 18, and replaces characters 3 to 6 with
		// ****, so "13812345678" becomes "138****5678". A null or non-matching value is returned
		// unchanged.
		return (mobile != null && mobile
				.matches("^((13)|(15)|(18))?\\d{9}$")) ? mobile.replace(mobile
				.substring(3, 7), "****") : mobile;
	}

	/**
	 * 获取当前玩家信息
	 */
	@Override
	public PluginResult getCurrentPlayer() {
		return null;
	}

	/**
	 * 防沉迷
	 */
	@Override
	public void setPreventInfatuateListener(PluginResultHandler callback) {
		// The anti-addiction manager is obtained for the current activity held in SkynetCache.
		PreventInfatuateManager.getInstance(
				SkynetCache.get().getCurrentActivity()).setCallback(callback);
	}

	@Override
	public void commitGameTime() {
		PreventInfatuateManager.getInstance(
				SkynetCache.get().getCurrentActivity())
				.submitGameTime();
	}

	@Override
	public void login(Activity activity, String extraInfo, final UserInterface.LoginType type,
			final PluginResultHandler handler) {
	}

	@Override
	public void guestLogin(Activity activity, String extraInfo,
			PluginResultHandler handler) {

		if (SkynetConfig.DEBUG_VERSION) Log.d(TAG, "guestLogin");

		// Both the activity and the handler are required; the checks throw before any login state
		// changes.
		if (activity == null) {
			if (SkynetConfig.DEBUG_VERSION) Log.e(TAG, "bindLedouAcount->Activity is null!");
			throw new RuntimeException(
					"Activity can not be null !");
		}
		if (handler == null) {
			if (SkynetConfig.DEBUG_VERSION) Log.e(TAG, "bindLedouAcount->PluginResultHandler is null!");
			throw new RuntimeException(
					"PluginResultHandler is null !");
		}

		startLogin(activity, extraInfo, handler, "guest");

		GuestAccountHelper helper = GuestAccountHelper
				.getInstance(activity.getApplicationContext());
		Map<String, String> guestAccount = helper
				.getGuestAccount(guestName);
		// A stored guest token is reused through a guest account fetch; without one, a new guest
		// login is requested.
		if (guestAccount != null) {
			String ledouToken = guestAccount
					.get("token");
			String ledouSecret = guestAccount
					.get("secret");
			saveToken(ledouToken, ledouSecret);
			getGuestAccountInfo(new GuestAccountCallback(this), true, false);
		} else {
			ledouGuestLogin();
		}

	}

	final void ledouGuestLogin() {
		if (SkynetConfig.DEBUG_VERSION) Log.d(TAG, "ledouGuestLogin()");
		// Stage 2 with the in-progress flag raised; loginMode is left as it was.
		// GuestLoginListener handles the reply.
		loginType = 1;
		loginStage = 2;
		notifyLoginProcessStatus(true);

		LoginRequest request =
				LoginRequestFactory.create(getApplicationContext(), LoginRequestFactory.TYPE_GUEST);
		request.setListener(new GuestLoginListener(this));
		request.send();
	}

	public void getGuestAccountInfo(AccountCallback l, boolean isLogin,
			boolean refreshToken) {
		// Runs GuestAccountInfoTask on HttpHelper's executor; l receives the account or the error.
		HttpHelper.getExecutor().execute(
				new GuestAccountInfoTask(this, isLogin, refreshToken, l));
	}

	@Override
	public void showGuildView(Activity activity) {
		// While logged out, it only logs an error.
		if (!isAuthorized()) {
			Log.e(TAG, "please login first");
		} else {
			post(new GuildViewTask(this, activity));
		}
	}

	final void invokeOnLoginListener() {
		List<BasePluginInterface> listeners =
				PluginManager.getInstance(null).findPlugins(OnLoginListener.class);
		// findPlugins may return any plugin interface; only OnLoginListener instances get a posted
		// task, one per listener.
		for (BasePluginInterface listener : listeners) {
			if (listener instanceof OnLoginListener) {
				post(new OnLoginListenerTask(this, listener));
			}
		}
	}

	/**
	 * Binds the Tencent open id to a ledou account (called by SkynetSns through reflection). The
	 * handler gets a JsonObject of open_id, game_id, session_id and extra_info.
	 */
	public void bindLedouAcount(Activity activity, String openId, PluginResultHandler handler) {
		if (TextUtils.isEmpty(openId)) {
			// nothing to bind: answered with no account, which SkynetSns reports as a cancel
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
			return;
		}
		if (activity == null || handler == null) {
			throw new RuntimeException("Activity and PluginResultHandler are required !");
		}
		// The open id names a guest account of this device: its stored token is reused, or a new
		// ledou account is made for it.
		startLogin(activity, null, handler, openId);
		Map<String, String> bound = GuestAccountHelper.getInstance(activity.getApplicationContext())
				.getGuestAccount(guestName);
		if (bound != null) {
			saveToken(bound.get("token"), bound.get("secret"));
			getGuestAccountInfo(new GuestAccountCallback(this), true, false);
		} else {
			ledouGuestLogin();
		}
	}

	/**
	 * Logs the current user out (called by SkynetSns through reflection); the handler gets OK once
	 * done.
	 */
	public void doLogout(Context context, PluginResultHandler handler) {
		// Clears the session state, cancels any scheduled background retry and clears the
		// UserHelper session; resultHandler and the network receiver are left as they are.
		authorized = false;
		currentAccount = null;
		currentUser = null;
		removeCallbacks(retryRunnable);
		userHelper.setSession(null, false, null);
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		}
	}

	/** What every login call keeps: its activity, extra info, result handler and guest name. */
	final void startLogin(Activity activity, String extraInfo, PluginResultHandler handler,
			String guest) {
		activityRef = new WeakReference<Activity>(activity);
		uiTool = new UiTool(activity, this);
		this.extraInfo = extraInfo != null ? extraInfo : "";
		resultHandler = handler;
		guestName = guest;
	}

	/** Hands a login result (OK with the JsonObject, CANCEL or ERROR) to the last login call. */
	public void deliverLoginResult(PluginResult result) {
		// Without a pending handler the result is dropped.
		if (resultHandler != null) {
			resultHandler.onHandlePluginResult(result);
		}
	}

	public PluginResultHandler getLoginResultHandler() {
		return resultHandler;
	}

}
