/*
 * A static entry point for a plugin-based SDK. initialize() starts one background HandlerThread
 * and posts a setup task to it, and most other public methods call checkInit() and then post a
 * Runnable to the same thread. Each Runnable looks up a named plugin ("user", "charge", "payment",
 * "float_layer", "online_service") through PluginManager and calls it. Because that looper runs
 * tasks one at a time in order, work posted after initialize() runs only after setup has stored
 * the keys, loaded the plugins and set sHasInitializingDone. Plugin replies arrive as PluginResult
 * objects, which are turned into the listener and callback interfaces declared here.
 * getSkynetUser, setTimeListener, commitGameTime, getUserId, getChannelId and exit run on the
 * caller's thread and are not posted.
 */
package com.dornero.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.dsstate.track.DsStateAPI;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.lib.plugin.interfaces.FloatLayerInterface;
import com.s1.lib.plugin.interfaces.OnlineServiceInterface;
import com.s1.lib.plugin.interfaces.PaymentFrameworkInterface;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Skynet
{
    // Receives the outcome of showLoginView, switchAccount and guestLogin. The EXTRAS_ constants
    // are key names for reading the Bundle passed to onUserLoggedIn, and which keys are present
    // depends on the JSON the user plugin returns.
    public static interface LoginListener
    {
        public static final String EXTRAS_SESSION_ID = "session_id";
        public static final String EXTRAS_OPEN_ID = "open_id";
        public static final String EXTRAS_GAME_ID = "game_id";
        public static final String EXTRAS_EXTRA_INFO = "extra_info";

        public void onLoginCanceled();
        public void onUserLoggedIn(Bundle userInfo);
    }

    // Used by both showChargePage overloads and the six-argument purchaseProduct. onOrderCreated
    // fires on an OK plugin result, and onChargePageFinished fires for other statuses, except
    // where purchaseProduct falls back to the charge page on ERROR.
    public static interface ChargeCallback
    {
        public void onChargePageFinished();
        public void onOrderCreated(String extraInfo, String serverId, String orderId);
    }

    public static interface OrderCallback {
        /**
         *  @param orderInfos,订单状态的详细信息。
         */
        public void onOrderStatusGot(ArrayList<OrderInfo> orderInfos);
        public void onOrderStatusGotFailed(String message);
    }

    // Holds one order id together with its OrderStatus, both as public mutable fields.
    public static class OrderInfo {
        /**
         * 充值结果状态。
         */
        public static enum OrderStatus {
            /**
             * 充值成功。
             */
            OK(0), 
            
            /**
             * 充值失败。
             */
            FAILED(1), 
            
            /**
             * 充值状态确认中。
             */
            WAITING(3);

            OrderStatus(int status) {}
        }
        
        /**
         * 订单号。
         */
        public String orderId;
        
        /**
         * 充值状态。
         * <p>值为{@link OrderStatus}中的一种。
         */
        public OrderStatus status;
    }

    // Callback registered through setTimeListener. finish() is called for every result the user
    // plugin delivers to that listener, whatever the result contains.
    public static interface TimeListener {
        public void finish();
    };

    // Receives the outcome of the three-argument purchaseProduct. Both methods get the result's
    // "identifier" field as extraInfo, or null if that field could not be read.
    public static interface PurchaseCallback
    {
        public void onPurchaseSucceeded(String extraInfo);
        public void onPurchaseFailed(String extraInfo, String errMsg);
    };

    // Handler bound to the main thread's looper, created when the class is loaded.
    static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    // Handler for the single background "api_call_thread". It is null until the first initialize()
    // call, and checkInit() uses that null to detect a missing initialize(). Repeated initialize()
    // calls reuse the same thread.
    static Handler sApiHandler;
    // Set at the very end of the setup task, after plugin loading and the skynet plugin's
    // initialize call. It is volatile because the API thread writes it and caller threads read it,
    // for example in getSkynetUser.
    static volatile boolean sHasInitializingDone;

    // Only checks that initialize() was called, not that its posted setup has finished running;
    // sHasInitializingDone tracks that.
    static void checkInit()
    {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
    }

    // Calls the named method on the "skynet" plugin, and clazzes and params must match one-to-one
    // in order. It passes null for the context, whereas initialize() passes the Activity when
    // loading plugins.
    static Object invokeSkynetPluginMethod(String method, Class<?>[] clazzes,
            Object[] params)
    {
        return PluginManager.getInstance(null).getPlugin("skynet").invoke(method, clazzes, params);
    }

    // Returns before any setup has run, because the setup is posted. Tasks posted afterwards still
    // run after it in queue order, but direct calls such as getSkynetUser can see setup
    // unfinished. Each call posts another full setup task.
    public static void initialize(final Activity activity, final SkynetSettings settings) {
        if (sApiHandler == null) {
            // Background priority keeps SDK work below the UI thread's scheduling priority.
            final HandlerThread thread = new HandlerThread("api_call_thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();

            sApiHandler = new Handler(thread.getLooper());
        }

        final Runnable task = new Runnable() {
            @Override
            public final void run() {
                SkynetConfig.checkConfig(activity);

                final SkynetCache cache = SkynetCache.get(activity);
                // The key, secret and channel params are committed to the cache before
                // loadPlugins() and the skynet plugin's initialize call, both of which run later
                // in this same task.
                cache.put("consumer_key", settings.key);
                cache.put("consumer_secret", settings.secret);
                cache.put("channel_params", settings.getParams());
                cache.commit();

                cache.setCurrentActivity(activity);
        
                // initialize plugin manager
                if (!PluginManager.getInstance(activity).loadPlugins()) {
                    // If plugin loading fails, this exception leaves run() on the API thread. The
                    // remaining steps, including setting sHasInitializingDone, do not run.
                    throw new RuntimeException("See logs above");
                }
                
                if (SkynetConfig.DEBUG_VERSION) {
                    Log.i("Skynet", "SDK_VERSION=" + SkynetCache.get().getSdkVersion());
                }
                // The channel id is read back from the cache and passed to DsStateAPI together
                // with the consumer key and SDK version.
                String ChannelId = SkynetCache.get().getChannelId();
                DsStateAPI.initApi(activity.getApplicationContext(),
                                   settings.key,
                                   ChannelId,
                                   SkynetCache.get().getSdkVersion());
                // The five types line up with the five values. null is passed for the
                // PluginResultHandler, so no result is delivered back here.
                Skynet.invokeSkynetPluginMethod("initialize", 
                                                new Class<?>[] {Activity.class, String.class, 
                                                    String.class, PluginResultHandler.class, boolean.class}, 
                                                new Object[] {activity, settings.key, 
                                                    settings.secret, null, false});

                // Must be set before runAccelerateFromService, which does nothing while this flag
                // is false.
                sHasInitializingDone = true;

                // run accelerate by service
                runAccelerateFromService(activity);
            }
        };
        sApiHandler.post(task);
    }

    // Runs on the caller's thread. It returns null while setup is unfinished or when the user
    // plugin reports a non-OK status; otherwise it converts the result with
    // toObject(SkynetUser.class).
    public static SkynetUser getSkynetUser() {
        checkInit();
        SkynetUser skynetUser = null;
        
        if(!sHasInitializingDone) return skynetUser;
        PluginResult retResult = ((UserInterface)PluginManager.getInstance(null).getPlugin("user")).getSkynetUser();
        if (retResult.getStatus() == PluginResult.Status.OK) {
            skynetUser = retResult.toObject(SkynetUser.class);
        }
        return skynetUser;
    }

    // Exceptions from the float layer plugin are printed and swallowed, so they do not propagate
    // out of the task on the API thread.
    private static void showFloatView(final Activity activity, final boolean showJoinGroup) {
        checkInit();

        final Runnable task = new Runnable() {
            public final void run() {
                try {
                    ((FloatLayerInterface)PluginManager.getInstance(null).getPlugin("float_layer")).showFloatView(activity, showJoinGroup);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        sApiHandler.post(task);
    }
    
    // The public form always passes showJoinGroup as true.
    public static void showFloatView(final Activity activity) {
        showFloatView(activity, true);
    }

    // Errors from the plugin are swallowed in the same way as in showFloatView.
    public static void hideFloatView(final Activity activity) {
        checkInit();

        final Runnable task = new Runnable() {
            public final void run() {
                try {
                   ((FloatLayerInterface)PluginManager.getInstance(null).getPlugin("float_layer")).hideFloatView(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        sApiHandler.post(task);
    }

    // Only reports an exit event to DsStateAPI. It does not call checkInit, stop the API thread or
    // touch any plugin.
    public static void exit(final Activity activity) {
        DsStateAPI.onExitEvent(activity);
    }

    // The cache update is posted rather than applied directly, so it happens after earlier queued
    // tasks, including initialize()'s own setCurrentActivity. Later tasks that read the current
    // activity, such as purchaseProduct, see this value.
    public static void setCurrentActivity(final Activity activity) {
        if (SkynetConfig.DEBUG_VERSION) {
            Log.d("Skynet", "setCurrentActivity invoke");
        }

        checkInit();

        final Runnable task = new Runnable() {
            public final void run() {
                SkynetCache.get().setCurrentActivity(activity);
            }
        };
        sApiHandler.post(task);
    }

    // The result status is ignored. Any JsonObject payload counts as a login, and any other
    // payload, including null, counts as a cancel. A null listener makes the result be dropped.
    public static void showLoginView(final Activity activity, final String extraInfo,
            final LoginListener listener) {
        checkInit();

        final Runnable task = new Runnable() {
            public final void run() {
                UserInterface userInterface =  (UserInterface)PluginManager.getInstance(null).getPlugin("user");
                PluginResultHandler cb = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult retResult) {
                        if (listener != null) {
                            Object objRet = retResult.getData();
                            if (objRet instanceof JsonObject) {
                                Set<Map.Entry<String,JsonElement>> set =
                                    ((JsonObject) objRet).entrySet();
                                Bundle bun = new Bundle();
                                for (Map.Entry<String,JsonElement> e : set) {
                                    // Values are flattened with getAsString, so {"open_id":"42"}
                                    // becomes bun.getString("open_id") returning "42". The values
                                    // must be JSON primitives, because getAsString throws on an
                                    // object value.
                                    bun.putString(e.getKey(), e.getValue().getAsString());
                                }
                                listener.onUserLoggedIn(bun);
                            } else {
                                listener.onLoginCanceled();
                            }
                        }
                    }
                };
                userInterface.showLoginView(activity, extraInfo, cb);
            }
        };
        sApiHandler.post(task);
    }

    // Handles the result exactly like showLoginView; only the user plugin method called differs.
    public static void switchAccount(final Activity activity, final String extraInfo,
            final LoginListener listener) {
        checkInit();

        final Runnable task = new Runnable() {
            public final void run() {
                UserInterface userInterface =  (UserInterface)PluginManager.getInstance(null).getPlugin("user");
                PluginResultHandler cb = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult retResult) {
                        if (listener != null) {
                            Object objRet = retResult.getData();
                            if (objRet instanceof JsonObject) {
                                Set<Map.Entry<String,JsonElement>> set =
                                    ((JsonObject) objRet).entrySet();
                                Bundle bun = new Bundle();
                                for (Map.Entry<String,JsonElement> e : set) {
                                    bun.putString(e.getKey(), e.getValue().getAsString());
                                }
                                listener.onUserLoggedIn(bun);
                            } else {
                                listener.onLoginCanceled();
                            }
                        }
                    }
                };
                userInterface.switchAccount(activity, extraInfo, cb);
            }
        };
        sApiHandler.post(task);
    }

    // Opens the online_service plugin's showOnlineService view.
    public static void showUserSettingsPage() {
        checkInit();

        final Runnable task = new Runnable() {
            public final void run() {
                ((OnlineServiceInterface)PluginManager.getInstance(null).getPlugin("online_service")).showOnlineService();
            }
        };
        sApiHandler.post(task);
    }

    // Opens the charge view with no preset amount. The ids passed to onOrderCreated come from the
    // plugin's result, not from these arguments.
    public static void showChargePage(final String extraInfo, final String serverId,final ChargeCallback cb) {
        checkInit();

        final Runnable task = new Runnable() {
            public final void run() {
                PluginResultHandler jcallback = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult retResult) {
                        // An OK result must be a JsonObject that carries extra_info, order_id and
                        // server_id as strings, because get() returns null for a missing key.
                        if (retResult.getStatus() == PluginResult.Status.OK) {
                            JsonObject rtn = (JsonObject)retResult.getData();
                            String extraInfoGot = rtn.get("extra_info").getAsString();
                            String tagGot = rtn.get("order_id").getAsString();
                            String serverIdGot = rtn.get("server_id").getAsString();
                            if (cb != null) {
                                cb.onOrderCreated(extraInfoGot, serverIdGot, tagGot);
                            }
                        } else {
                            if (cb != null) {
                                cb.onChargePageFinished();
                            }
                        }
                    }
                };

                ((ChargeFrameInterface)PluginManager.getInstance(null).getPlugin("charge")).showChargeView(extraInfo, serverId, jcallback);
            }
        };
        sApiHandler.post(task);
    }

    // Handles the result like the two-argument overload. The plugin call is wrapped in a try, so
    // an exception there is printed instead of leaving the task. purchaseProduct also uses this
    // overload as its fallback on ERROR.
    public static void showChargePage(final float money, final String goodDesc, final String extraInfo, final String serverId,final ChargeCallback cb) {
        checkInit();

        final Runnable task = new Runnable() {
            public final void run() {
                PluginResultHandler jcallback = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult retResult) {
                        if (retResult.getStatus() == PluginResult.Status.OK) {
                            JsonObject rtn = (JsonObject)retResult.getData();
                            String extraInfoGot = rtn.get("extra_info").getAsString();
                            String tagGot = rtn.get("order_id").getAsString();
                            String serverIdGot = rtn.get("server_id").getAsString();
                            if (cb != null) {
                                cb.onOrderCreated(extraInfoGot, serverIdGot, tagGot);
                            }
                        } else {
                            if (cb != null) {
                                cb.onChargePageFinished();
                            }
                        }
                    }
                };

                try {
                    ((ChargeFrameInterface)PluginManager.getInstance(null).getPlugin("charge")).showChargeView(money, goodDesc, extraInfo, serverId, jcallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        sApiHandler.post(task);
    }

    // Tries the payment plugin first. On OK, cb receives the caller's own extraInfo and serverId
    // plus the order_id from the result. On ERROR it falls back to the charge page with the same
    // money, subject, extraInfo, serverId and cb. Any other status ends with onChargePageFinished.
    public static void purchaseProduct(final String identify,
                                       final float money, final String subject,
                                       final String extraInfo,
                                       final String serverId, final ChargeCallback cb) {
        checkInit();

        final Runnable task = new Runnable() {
            public final void run() {
                PluginResultHandler jcallback = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult retResult) {
                        PluginResult.Status ret = retResult.getStatus();

                        // The ERROR fallback calls the public showChargePage, which posts a new
                        // task. The charge view therefore opens after whatever is already queued,
                        // and cb then receives that page's outcome.
                        if (ret == PluginResult.Status.OK) {
                            // If the OK result is malformed, the exception is printed here and cb
                            // receives no call at all.
                            try {
                                JsonObject rtn = (JsonObject)retResult.getData();
                                String strOrderId = rtn.get("order_id").getAsString();
                                if (cb != null) {
                                    cb.onOrderCreated(extraInfo, serverId, strOrderId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (ret == PluginResult.Status.ERROR) {
                            // purchase failed and try showCharge
                            showChargePage(money, subject, extraInfo, serverId, cb);
                        } else {
                            if (cb != null) {
                                cb.onChargePageFinished();
                            }
                        }
                    }
                };
               // The activity comes from SkynetCache when this task runs, as set by initialize()
               // or setCurrentActivity(), not from an argument.
               PaymentFrameworkInterface payFramework = (PaymentFrameworkInterface)PluginManager.getInstance(null).getPlugin("payment");
               payFramework.purchaseProduct(SkynetCache.get().getCurrentActivity(), identify, extraInfo, serverId, jcallback);
            }
        };
        sApiHandler.post(task);
    }

    // Routes through the charge plugin with an activity supplied by the caller, and reports back
    // through PurchaseCallback instead of ChargeCallback.
    public static void purchaseProduct(final Activity activity,
                                       final String identify,
                                       final PurchaseCallback cb) {
        checkInit();

        final Runnable task = new Runnable() {
            public final void run() {
                PluginResultHandler jcallback = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult retResult) {
                        PluginResult.Status ret = retResult.getStatus();
                        String extraInfo = null;
                        String errorMsg = null;

                        // Both fields are read in one try. If "identifier" is missing, both stay
                        // null. If only "errorMsg" is missing, extraInfo keeps its value and a
                        // stack trace is printed, which is common on success.
                        try {
                            JsonObject rtn = (JsonObject)retResult.getData();
                            extraInfo = rtn.get("identifier").getAsString();
                            errorMsg = rtn.get("errorMsg").getAsString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The callback is chosen by status alone, whether or not the fields above
                        // were parsed.
                        if (ret == PluginResult.Status.OK) {
                            if (cb != null) {
                                cb.onPurchaseSucceeded(extraInfo);
                            }
                        } else {
                            if (cb != null) {
                                cb.onPurchaseFailed(extraInfo, errorMsg);
                            }
                        }
                    }
                };

                ChargeFrameInterface chargeFrame = (ChargeFrameInterface)PluginManager.getInstance(null).getPlugin("charge");
                chargeFrame.purchaseProduct(activity, identify, jcallback);
            }
        };
        sApiHandler.post(task);
    }

    // Forwards isOnce to the charge plugin's setCharegeOnce on the API thread.
    public static void setCharegeOnce(final boolean isOnce) {
        checkInit();

        final Runnable task = new Runnable() {
            public final void run() {
                ChargeFrameInterface charge = (ChargeFrameInterface)PluginManager.getInstance(null).getPlugin("charge");
                charge.setCharegeOnce(isOnce);
            }
        };
        sApiHandler.post(task);
    }

    // Registers on the caller's thread, not by posting. It therefore depends on the user plugin
    // being available at call time, which checkInit() does not guarantee. listener is called
    // without a null check on every result.
    public static void setTimeListener(final TimeListener listener) {
        checkInit();

        UserInterface user = (UserInterface)PluginManager.getInstance(null).getPlugin("user");
        user.setPreventInfatuateListener(new PluginResultHandler() {
            @Override
            public final void onHandlePluginResult(PluginResult pluginResult) {
                listener.finish();
            }
        });
    }

    // Calls the user plugin directly on the caller's thread, with no queueing behind initialize().
    public static void commitGameTime() {
        checkInit();

        UserInterface user = (UserInterface)PluginManager.getInstance(null).getPlugin("user");
        user.commitGameTime();
    }

    // Reads the user plugin's "LAST_LOGIN_USER_ID" extended value and casts it, so a value that is
    // not a String throws ClassCastException.
    public static String getUserId() {
        checkInit();
        UserInterface user = (UserInterface)PluginManager.getInstance(null).getPlugin("user");
        return (String)user.getExtendValue("LAST_LOGIN_USER_ID");
    }

    // Reads the cache directly on the caller's thread, not through the API queue.
    public static String getChannelId() {
        checkInit();

        return SkynetCache.get().getChannelId();
    }

    // Handles the result exactly like showLoginView, calling the user plugin's guestLogin instead.
    public static void guestLogin(final Activity activity, final String extraInfo,
            final LoginListener listener) {
        checkInit();

        final Runnable task = new Runnable() {
            public final void run() {
                UserInterface userInterface =  (UserInterface)PluginManager.getInstance(null).getPlugin("user");
                PluginResultHandler cb = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult retResult) {
                        if (listener != null) {
                            Object objRet = retResult.getData();
                            if (objRet instanceof JsonObject) {
                                Set<Map.Entry<String,JsonElement>> set =
                                    ((JsonObject) objRet).entrySet();
                                Bundle bun = new Bundle();
                                for (Map.Entry<String,JsonElement> e : set) {
                                    bun.putString(e.getKey(), e.getValue().getAsString());
                                }
                                listener.onUserLoggedIn(bun);
                            } else {
                                listener.onLoginCanceled();
                            }
                        }
                    }
                };
                userInterface.guestLogin(activity, extraInfo, cb);
            }
        };
        sApiHandler.post(task);
    }

    // Posts the user plugin's showGuildView with the given activity.
    public static void showGuildPage(final Activity activity) {
        checkInit();

        final Runnable task = new Runnable() {
            public final void run() {
                UserInterface userInterface =  (UserInterface)PluginManager.getInstance(null).getPlugin("user");
                userInterface.showGuildView(activity);
            }
        };
        sApiHandler.post(task);
    }

    // Runs inline on the calling thread; its only caller in this class is the end of
    // initialize()'s task. It does nothing until sHasInitializingDone is true.
    static void runAccelerateFromService(final Activity activity) {
        checkInit();

        if (sHasInitializingDone) {
            OnlineServiceInterface onlineService = (OnlineServiceInterface)PluginManager.getInstance(null).getPlugin("online_service");
            onlineService.runAccelerateByService(activity);
        }
    }
}
