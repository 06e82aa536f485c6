/*
 * Connects game code to channel SNS classes that are loaded by class name at run time, so no
 * channel class is referenced directly. Each public wrapper names a class path and a method, then
 * passes parameter types and arguments to invoke. invoke gets a target from getTarget and calls
 * the method by reflection. Most wrappers wrap the caller's callback in a PluginResultHandler that
 * turns a PluginResult into the callback's int codes. bindLedouAcount works differently: it calls
 * the inherited checkInit, then posts its call to sApiHandler instead of running it in place.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dsstate.track.DsStateAPI;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

/**
 * Sns三方提供的能力，通过反射调用各渠道（360、豌豆荚、腾讯、多酷）的实现类
 * 等级积分上传
 * 好友积分排行榜获取
 * 邀请好友
 * 悬浮窗、注销、绑定乐逗账号
 */
public abstract class SkynetSns extends Skynet {

    private static final String TAG = "SkynetSns";

    /**
     * These paths go to Class.forName. A class that is absent from the build makes getTarget
     * return null, and invoke then throws.
     */
    private static String qihoo = "com.dornero.android.user.sns.QihooSNS";
    private static String wdj = "com.dornero.android.user.sns.WdjSNS";

    /**
     * Unlike the other paths this one is package-private, so other classes in this package can
     * pass it to invoke.
     */
    static String tencent = "com.dornero.android.user.impl.UserPlugin";
    private static String duoku = "com.dornero.android.user.impl.DKSNS";


    /**
     * Finds a target for path. It uses the result of a static no-argument getInstance declared on
     * the class itself, or else a new object from the no-argument constructor. It returns null
     * when the class is missing or when either route fails.
     */
    private static Object getTarget(String path) {
        Object glass = null;
        Class clazz = null;
        try {
            clazz = Class.forName(path);
            Method method = clazz.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            // A null receiver works only for a static getInstance. An instance method throws here,
            // and the generic catch leaves glass null.
            glass = method.invoke(null);
        } catch (ClassNotFoundException e) {
            // 没有依赖这个类时只打印异常
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            // clazz is already set here, because getDeclaredMethod can only throw after
            // Class.forName has succeeded.
            try {
                glass = clazz.newInstance();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return glass;
    }

    /**
     * 通过反射调用<br>
     * 先查找公有方法调用，失败后再查找类中声明的方法调用 <br>
     * 两次都失败时抛出RuntimeException
     *
     * @param path       类路径
     * @param methodName 方法名称
     * @param clazzes    参数类
     * @param objs       参数对象
     * @return 方法的返回值
     */
    static Object invoke(String path, String methodName, Class<?>[] clazzes, Object[] objs) {
        // A null target from getTarget also surfaces as an exception, so a missing channel class
        // ends in the RuntimeException below.
        Object result = null;
        try {
            Object object = getTarget(path);
            // getMethod needs exact parameter types, so callers pass Float.TYPE or int.class for
            // primitive parameters. Method.invoke unboxes the matching boxed values in objs.
            Method method = object.getClass().getMethod(methodName, clazzes);
            result = method.invoke(object, objs);

        } catch (Exception e1) {
            e1.printStackTrace();
            // The method itself threw: it is not run a second time.
            if (e1 instanceof java.lang.reflect.InvocationTargetException) {
                throw new RuntimeException(e1.getMessage());
            }
            // The second try uses getDeclaredMethod, which also finds non-public methods declared
            // on the class itself but not inherited ones. getTarget runs again, so a
            // constructor-built target here is a fresh object.
            try {
                Object object = getTarget(path);
                result = object.getClass().getDeclaredMethod(methodName, clazzes).invoke(object, objs);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e1.getMessage());
            }
        }
        return result;
    }

    /** Values passed to onResult. */
    public interface GeneralCallback {
        public static final int SUCCESS = 1;
        public static final int FAILED = 2;
        /**
         * Only showInvitedFriendsView reports FINISH.
         */
        public static final int FINISH = 3;

        public void onResult(int result);
    }

    /**
     * A null or non-OK plugin result maps to FAILED and OK maps to SUCCESS. Every wrapper
     * here except showInvitedFriendsView uses the same mapping.
     */
    public static void reportScore(float score, final GeneralCallback gc) {
        // If the channel class is missing or the call fails, invoke throws a RuntimeException out
        // of this method and gc is never called. The same holds for each wrapper below that calls
        // invoke on the caller's thread.
        invoke(qihoo, "reportScore", new Class<?>[]{Float.TYPE, PluginResultHandler.class},
                new Object[]{score, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result == null || result.getStatus() != PluginResult.Status.OK) {
                            gc.onResult(GeneralCallback.FAILED);
                        } else {
                            gc.onResult(GeneralCallback.SUCCESS);
                        }
                    }
                }});
    }


    public static void showInvitedFriendsView(Activity activity, final GeneralCallback gc) {
        invoke(qihoo, "showInvitedFriendsView", new Class<?>[]{Activity.class, PluginResultHandler.class},
                new Object[]{activity, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        // Only an OK result calls gc, and it passes FINISH. A null or non-OK
                        // result calls nothing.
                        if (result != null && result.getStatus() == PluginResult.Status.OK) {
                            gc.onResult(GeneralCallback.FINISH);
                        }
                    }
                }});
    }

    /**
     * onResult receives the plugin result's message with SUCCESS and null with FAILED.
     */
    public interface TradCallback {
        public static final int SUCCESS = 1;
        public static final int FAILED = 2;

        public void onResult(int result, String responseString);
    }

    public static void getUserInfo(Activity activity, final TradCallback callback) {
        // The reflective method name differs from this wrapper's name: it calls getQihooUserInfo
        // on the qihoo class.
        invoke(qihoo, "getQihooUserInfo", new Class<?>[]{Activity.class, PluginResultHandler.class},
                new Object[]{activity, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result == null || result.getStatus() != PluginResult.Status.OK) {
                            callback.onResult(TradCallback.FAILED, null);
                        } else {
                            callback.onResult(TradCallback.SUCCESS, result.getMessage());
                        }
                    }
                }});
    }

    /**
     * page and L are boxed into objs and matched against the int.class parameter types.
     */
    public static void getFriendLeaderboard(int page,int L, final TradCallback callback) {
        invoke(qihoo, "getFriendLeaderboard", new Class<?>[]{ int.class, int.class, PluginResultHandler.class },
                new Object[]{ page, L, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result == null || result.getStatus() != PluginResult.Status.OK) {
                            callback.onResult(TradCallback.FAILED, null);
                        } else {
                            callback.onResult(TradCallback.SUCCESS, result.getMessage());
                        }
                    }
                }});
    }

    public static void doSdkFloatWnd(Context context, boolean landscape, boolean isShowFunction, String msg, String appName, final GeneralCallback gc) {
        invoke(qihoo, "doQihooFloatWnd",
                new Class<?>[]{Context.class, boolean.class, boolean.class, String.class, String.class, PluginResultHandler.class },
                new Object[]{context, landscape, isShowFunction, msg, appName, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result == null || result.getStatus() != PluginResult.Status.OK) {
                            gc.onResult(GeneralCallback.FAILED);
                        } else {
                            gc.onResult(GeneralCallback.SUCCESS);
                        }
                    }
                }});
    }

    public static void exit(Activity activity) {
        // The exit event is recorded before doSdkDestroy runs, so it is sent even if the
        // reflective call throws.
        DsStateAPI.onExitEvent(activity);
        invoke(qihoo, "doSdkDestroy", new Class<?>[]{Context.class }, new Object[] { activity });
    }

    public static void doWdjLogout(Context context ,final GeneralCallback gc) {
        invoke(wdj, "doWdjLogout", new Class<?>[]{Context.class, PluginResultHandler.class },
                new Object[]{context, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result == null || result.getStatus() != PluginResult.Status.OK) {
                            gc.onResult(GeneralCallback.FAILED);
                        } else {
                            gc.onResult(GeneralCallback.SUCCESS);
                        }
                    }
                }});
    }

    /**
     * 绑定乐逗的平台账号
     */
    public static void bindLedouAcount(final Activity act,final String openId,final BindLedouAcountListener listener) {
		// checkInit runs on the caller's thread before anything is posted. The bind itself runs
		// later on sApiHandler, so this method returns before any listener call.
		checkInit();
		Runnable run = new Runnable() {
			@Override
			public void run() {
				PluginResultHandler ole = new PluginResultHandler() {

					@Override
					public void onHandlePluginResult(PluginResult result) {
						// Without a listener the bind still runs, but its result is dropped.
						if (listener != null) {
							Object entraInfo = result.getData();
							// Only a JsonObject payload counts as bound, and any other data,
							// including null, reports cancellation. For example, data
							// {"open_id":"a"} gives a Bundle that maps open_id to the string a.
							if (entraInfo instanceof JsonObject) {
								JsonObject jobj = (JsonObject)entraInfo;
								Set<Map.Entry<String, JsonElement>> properties = jobj.entrySet();
								Bundle extras = new Bundle();
								for (Map.Entry<String, JsonElement> entry : properties) {
									String key = entry.getKey();
									JsonElement element = entry.getValue();
									// Values are stored with getAsString, so a JSON number 5
									// becomes the string "5".
									extras.putString(key, element.getAsString());
								}
								listener.onUserBindedIn(extras);
							}else{
								listener.onBindednCanceled();
							}
						}
					}
				};
				invoke(tencent, "bindLedouAcount", new Class<?>[]{
						Activity.class, String.class, PluginResultHandler.class}, new Object[]{
						act, openId, ole});
			}
		};
		sApiHandler.post(run);
	}

    public static void doLogout(Context ctx, int mType, final GeneralCallback callback) {
        // An mType outside CHANNEL_QIHOO to CHANNEL_DUOKU gives null. Then nothing is invoked and
        // callback is never called.
        final String clazz = switchChannel(mType);

        if (clazz != null) {
            invoke(clazz, "doLogout", new Class<?>[] { Context.class, PluginResultHandler.class },
                    new Object[] { ctx, new PluginResultHandler() {
                        @Override
                        public void onHandlePluginResult(PluginResult result) {
                            if (result == null || result.getStatus() != PluginResult.Status.OK) {
                                callback.onResult(GeneralCallback.FAILED);
                            } else {
                                callback.onResult(GeneralCallback.SUCCESS);
                            }
                        }
                    } });
        }
    }

    /**
     * Maps a channel id to a class path; for example, CHANNEL_WDJ (2) returns the wdj path. Any
     * other value returns null.
     */
    private static String switchChannel(int mType) {

        String result = null;
        switch (mType) {
            case CHANNEL_QIHOO:
                result = qihoo;
                break;
            case CHANNEL_WDJ:
                result = wdj;
                break;
            case CHANNEL_TENCENT:
                result = tencent;
                break;
            case CHANNEL_DUOKU:
                result = "com.dornero.android.user.sns.DKSNS";
                break;
        }
        return result;
    }

    /**
     * These are the channel ids that doLogout accepts through switchChannel.
     */
    public static final int CHANNEL_QIHOO = 1;
    public static final int CHANNEL_WDJ = 2;
    public static final int CHANNEL_TENCENT = 3;
    public static final int CHANNEL_DUOKU = 4;

    public interface BindLedouAcountListener {
		/** 成功，做业务处理 **/
		void onUserBindedIn(Bundle nickName);
		/**  取消 **/
		void onBindednCanceled();

		public static final String EXTRAS_OPEN_ID = "open_id";
		public static final String EXTRAS_GAME_ID = "game_id";
		public static final String EXTRAS_SESSION_ID = "session_id";
		public static final String EXTRAS_EXTRA_INFO = "extra_info";
	}

}
