/*
 * Public entry point of the SDK. Most static methods check that initialize has created the
 * background handler, then post a task object to it, so the caller returns at once and the work
 * runs in queue order on one background thread. Results come back through the callback and
 * listener interfaces declared here, which the handlers and runnables in this package call. The
 * synchronous getters touch plugins from PluginManager only once sHasInitializingDone is true;
 * before that they log a warning and return a fixed default. initialize must come first, and most
 * calls made before it throw IllegalStateException.
 */
package com.privebex.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.privebex.lib.config.DatabaseNames;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.config.AppConfig;
import com.privebex.lib.util.AppUtil;
import com.privebex.lib.util.LogUtil;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.internal.BaseEntity;
import com.privebex.lib.plugin.PluginManager;
import com.privebex.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.privebex.lib.plugin.interfaces.OnAppInitListener;
import com.privebex.lib.plugin.interfaces.PaymentFrameworkInterface;
import com.privebex.lib.plugin.interfaces.StandardInterface;
import com.privebex.lib.stats.Analytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * SDK对外API
 * </p>
 * 
 * 
 */
public abstract class PriveBex {
    static {
        // Runs once, when the class is first loaded, so AppConfig is set up before any static
        // method here executes.
        AppConfig.init();
    }

    public static final int PAY_AFTER_CREATED = 2;

    public static final int PAY_BEFORE_CREATED = 1;

    /**
     * 交易信息。
     */
    public class Product extends BaseEntity {
        /**
         * Possible values of the type field below.
         */
        public static final int TYPE_LEISURE_ACTIVATION = 0;
        public static final int TYPE_LEISURE_CONSUMABLE = 1;
        public static final int TYPE_LEISURE_SUBSCRIBE = 2;
        public static final int TYPE_ONLINE_CHARGE = 3;

        /**
         * 交易流水号
         */
        public String id;
        /**
         * 商品标识
         */
        public String identifier;
        /**
         * 商品名称
         */
        public String name;
        /**
         * 商品描述
         */
        public String description;
        /**
         * 商品图标
         */
        public String icon;
        /**
         * 价格，单位为人民币，单位为元
         */
        public float price;
        /**
         * 交易类型 可能得值为：0:"激活类";1:"消耗类";2:"订阅类";
         */
        public int type;

        /**
         * Builds a multi-line debug string with every field, each separated by \n\r; price prints
         * as a float, for example 6.0.
         */
        public String toString() {
            return "Product id = " + id + "\n\r identifier = " + identifier
                    + "\n\r name = " + name + "\n\r description = "
                    + description + "\n\r icon = " + icon + "\n\r type = "
                    + type + "\n\r price = " + price;
        }
    }

    /**
     * 购买过程回调接口
     */
    public static interface PurchaseCallback {
        /**
         * 购买成功的回调
         * 
         * @param productIdentifier
         *            产品标识符（product identifier）
         */
        void onPurchaseSucceeded(String productIdentifier);

        /**
         * 购买失败时的回调
         * 
         * @param productIdentifier
         *            产品标识符（product identifier）
         * @param message
         *            互动平台提供的失败信息
         */
        void onPurchaseFailed(String productIdentifier, String message);
    }

    /**
     * Receives the user's answer to the exit prompt. showExit calls onExitConfirmed directly, on
     * the caller's thread, when the SDK was never initialized.
     */
    public static interface ExitCallback {
        /**
         * 确认退出时回调
         */
        void onExitConfirmed();

        /**
         * 取消退出时回调
         */
        void onExitCanceled();
    }

    /**
     * Shared by the charge form of purchaseProduct and by both showChargePage variants. Each
     * result their handlers process calls one of these two methods.
     */
    public static interface ChargeCallback {
        /**
         * info as follows
         * 
         * @param extralInfo
         *            给游戏服务器的信息参数
         * @param serverId
         *            游戏服务器id
         * @param orderId
         *            交易号
         */
        void onOrderCreated(String extralInfo, String serverId, String orderId);

        /**
         * 充值页面结束且未创建订单时回调
         */
        void onChargePageFinished();
    }

    /**
     * Receives the answer to getProductInfoByIdentifier through GetProductInfoRunnable. On
     * failure, the plugin's message is passed as error.
     */
    public static interface ProductListener {
        /**
         * 获得产品信息成功（产品存在
         * 
         * @param product
         */
        void onGetProductInfoSuccessed(Product product);

        /**
         * 获得产品信息失败（产品可能不存在
         * 
         * @param error
         *            error message
         */
        void onGetProductInfoFail(String error);
    }

    /**
     * Shared by showRedeemView and getRedeemResult. Both the success and the failure path receive
     * the plugin message.
     */
    public static interface RedeemListener {
        /**
         * 兑换成功回调
         */
        void onRedeemSucceed(String message);

        /**
         * 兑换失败回调
         */
        void onRedeemFail(String message);
    }

    /**
     * Passed to initialize. onSdkInitializeCompleted does nothing by default, so a subclass only
     * overrides it when it wants the notice.
     */
    public static abstract class SkynetInterface {

        public void onSdkInitializeCompleted() {
        }
    }

    /**
     * Used by getGivensListForProduct. onFailed gets an empty string when the SDK has not finished
     * initializing, and the plugin message otherwise.
     */
    public static abstract class SkynetCallBack {
        public abstract void onSucceeded(String message);

        public abstract void onFailed(String message);
    }

    private static final String TAG = "PriveBexApi";

    /**
     * Bound to the main looper when the class loads, so runnables posted here run on the UI
     * thread; OnAppInitListener plugins and purchase callbacks are delivered through it.
     */
    protected static final Handler sMainHandler = new Handler(Looper
            .getMainLooper());

    /**
     * Created by the first initialize call and never reset; a non-null value is what every guard
     * tests. Tasks posted to it run one at a time on pay_api_call_thread, in the order they were
     * posted.
     */
    protected static Handler sApiHandler = null;

    /**
     * 检查是否已调用initialize()
     */
    protected static void checkInit() {
        // Tests only that initialize was called, not that it finished; completion is tracked
        // separately by sHasInitializingDone.
        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
    }

    /** indicate initialize done **/
    protected static boolean sHasInitializingDone = false;

    /**
     * 初始化SDK<br/>
     * 此方法在应用程序启动后只需要调用一次。
     * 
     * @param context
     * @param settings
     *            配置项，根据控制台填写的数据来
     * @param skynetInterface
     *            可以在初始化完成后接受通知。
     */
    public static void initialize(Activity context,
            PriveBexSettings settings,
            SkynetInterface skynetInterface) {
        // Only the first call creates the thread. Later calls reuse it and just queue another
        // InitializeTask.
        if (null == sApiHandler) {
            HandlerThread timeThread = new HandlerThread("pay_api_call_thread",
                    Process.THREAD_PRIORITY_BACKGROUND);
            // start must come before getLooper, because on a thread that was never started
            // getLooper returns null and the Handler could not be built.
            timeThread.start();
            sApiHandler = new Handler(timeThread.getLooper());
        }

        InitializeTask ir = new InitializeTask(context, settings,
                skynetInterface);
        // Returns before InitializeTask runs, so sHasInitializingDone can still be false right
        // after this call.
        sApiHandler.post(ir);
    }

    /**
     * 设置用户登录的账户信息<br/>
     * 当用户登录完成后，务必调用此接口
     * 
     * @param info
     */
    public static void setAccountInfo(Activity context,
            PriveBexAccount info) {
        // Same guard as checkInit, written inline. The account is applied later on the API thread
        // in posting order, so it lands after any InitializeTask queued before it.
        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        SetAccountInfoTask ir = new SetAccountInfoTask(context, info);
        sApiHandler.post(ir);
    }

    public static void registerPaymentPlugin(Context c,
            Class<? extends DynamicPaymentPlugin> mClass,
            PaymentMethod pm) {
        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        RegisterPaymentPluginTask ir = new RegisterPaymentPluginTask(c, mClass,
                pm);
        sApiHandler.post(ir);
    }

    /**
     * Copies the "skynetV2" database to the name from DatabaseNames.current(), only when the source
     * exists and the target does not. An existing target is never overwritten. Copy errors are
     * printed and swallowed, so the caller is never told; a partly written target is deleted.
     */
    static void initDatabase2NewVersion(Context ctx) {
        String fileName = DatabaseNames.current();
        // 源文件与目标文件
        File srcFile = new File("//data/data//" + ctx.getPackageName()
                + File.separator + "databases" + File.separator + "skynetV2");
        File dstFile = new File("//data/data//" + ctx.getPackageName()
                + File.separator + "databases" + File.separator + fileName);
        // 如果源文件存在，并且目标文件不存在
        if (srcFile.exists() && !dstFile.exists()) {
            // 复制源文件到目标文件
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(srcFile);
                fos = new FileOutputStream(dstFile);
                // Copies in 1024-byte chunks. read returns -1 at end of file and otherwise the
                // count filled, so only that part of the buffer is written; a 2500-byte file goes
                // out as 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int len;
                while (-1 != (len = fis.read(buffer))) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // a partial copy is not left behind as the database
                dstFile.delete();
            } finally {
                // Each stream is closed in its own try, so a failed close of the input still lets
                // the output be closed.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * 触发OnAppInitListener插件
     * 
     * @param activity
     */
    static void initialize(Activity activity) {

        // Runs synchronously before any listener is queued, so a_meta is already updated when the
        // listeners run.
        initRequestApkMeta(activity);

        PluginManager dispatcher = PluginManager.getInstance(null);
        for (com.privebex.lib.plugin.Plugin i : dispatcher
                .findPlugins(OnAppInitListener.class)) {
            // Each plugin is checked with instanceof before the cast, so an entry that does not
            // implement the interface is skipped instead of throwing ClassCastException.
            if (i instanceof OnAppInitListener) {
                // Posted to the main handler, so each listener runs on the UI thread after this
                // method has returned.
                sMainHandler.post(new OnAppInitTask((OnAppInitListener) i,
                        activity));
            }
        }
    }

    public static void setCharegeOnce(boolean once) {
        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        SetChargeOnceTask ir = new SetChargeOnceTask(once);
        sApiHandler.post(ir);
    }

    /**
     * 初始化app时记录的静态信息
     * 
     * @param activity
     */
    private static void initRequestApkMeta(Activity activity) {
        // Raw Map types are used. The keys pk, gv, sv and ic are merged over any map already saved
        // under a_meta, so these four are refreshed on every call and other saved keys survive; a
        // saved map holding pk and xx becomes pk, gv, sv, ic and xx.
        Map metaMap = new HashMap();
        metaMap.put("pk", activity.getPackageName());
        metaMap.put("gv", AppUtil.getVersionName(activity));
        metaMap.put("sv", SdkManager.getInstance().getSdkVersion());
        metaMap.put("ic", SdkManager.getChannelId());
        Map savedMeta = (Map) SdkManager.getInstance().getValue("a_meta");
        if (null == savedMeta) {
            savedMeta = new HashMap();
        }
        savedMeta.putAll(metaMap);
        SdkManager.getInstance().setValue("a_meta", savedMeta);
    }

    /**
     * 购物接口<br/>
     * 根据商品的ID，用户所处的activity，游戏服务器ID，回调接口
     * 
     * @param productIdentifier
     * @param context
     * @param chooseServer
     * @param cb
     */
    public static void purchaseProduct(Activity context,
            String productIdentifier,
            int chooseServer, PurchaseCallback cb) {
        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        // The entry is recorded on the calling thread, before the purchase task is queued.
        Analytics.trackEntry(Analytics.ENTRY_PURCHASE,
                Analytics.SOURCE_API);
        PurchaseProductTask ir = new PurchaseProductTask(cb, productIdentifier,
                context, chooseServer);
        sApiHandler.post(ir);
    }

    /**
     * 充值接口
     * 
     * @param amount
     * @param description
     * @param extraInfo
     * @param serverId
     * @param cb
     */
    public static void purchaseProduct(String identify, float amount,
            String description, String extraInfo, String serverId,
            int chooseServer, ChargeCallback cb) {
        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        // extraInfo and serverId are kept on the task so ChargeResultHandler can echo them back in
        // onOrderCreated; only the order id comes from the plugin.
        PurchaseChargeTask ir = new PurchaseChargeTask(cb, extraInfo, serverId,
                identify, amount, description, chooseServer);
        sApiHandler.post(ir);
    }

    /**
     * 取得退出信息并完成交互
     * 
     * @param context
     * @param cb
     */
    public static void showExit(Activity context, ExitCallback cb) {
        Log.i(TAG, "showExit");
        // Before initialize there is no API thread, so a non-null cb is confirmed at once on the
        // calling thread instead of throwing.
        if (null == sApiHandler) {
            if (null != cb)
                cb.onExitConfirmed();
        } else {
            if (null == sApiHandler) {
                throw new IllegalStateException(
                        "please invoke Skynet.initialize() first");
            }
            ShowExitTask ir = new ShowExitTask(cb, context);
            sApiHandler.post(ir);
        }
    }

    /**
     * 显示充值页面
     * 
     * @param chooseServer
     */
    public static void showChargePage(float amount,
            String description,
            String extraInfo, String serverId, int chooseServer,
            ChargeCallback cb) {
        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        Analytics.trackEntry(Analytics.ENTRY_CHARGE_PAGE,
                Analytics.SOURCE_API);
        // Results of this charge page arrive through ChargePageResultHandler.
        ShowChargePageTask ir = new ShowChargePageTask(cb, amount, description,
                extraInfo, serverId, chooseServer);
        sApiHandler.post(ir);
    }

    /**
     * 显示充值页面，不指定金额和描述
     * 
     * @param extraInfo
     * @param serverId
     * @param chooseServer
     * @param cb
     */
    public static void showChargePage(String extraInfo,
            String serverId,
            int chooseServer, ChargeCallback cb) {
        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        Analytics.trackEntry(Analytics.ENTRY_CHARGE_PAGE,
                Analytics.SOURCE_API);
        // Opens the page without an amount or description. Results come through
        // ChargeOrderResultHandler, where a missing order_id reaches the callback as an empty
        // string.
        ShowChargePageByInfoTask ir = new ShowChargePageByInfoTask(cb,
                extraInfo, serverId, chooseServer);
        sApiHandler.post(ir);
    }

    /**
     * 取得购买的商品给予的道具信息
     * 
     * @param productIdentifier
     * @return
     */
    public static String getGivensForProduct(String productIdentifier) {

        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        // Returned unchanged when initialization has not finished.
        String result = "[]";
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            // Synchronous: the payment plugin is queried on the calling thread, not through
            // sApiHandler.
            result = ((PaymentFrameworkInterface) PluginManager.getInstance(null)
                            .getPlugin("payment"))
                    .getGivensForProduct(productIdentifier);
        }

        return result;
    }

    /**
     * 异步获得给予的道具信息
     * 
     * @param cb
     */
    public static void getGivensListForProduct(SkynetCallBack cb) {
        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        // When initialization has not finished, the callback is called at once on the caller's
        // thread with an empty message and no task is queued.
        if (!sHasInitializingDone) {
            printUninitWarning();
            cb.onFailed("");
        } else {
            GetGivensListTask ir = new GetGivensListTask(cb);
            sApiHandler.post(ir);
        }
    }

    /**
     * 产品是否已经被购买<br/>
     * 用于激活类产品。一般的，可以用此接口取代僵硬的存储。
     * 
     * @param productIdentifier
     * @return
     */
    public static boolean isProductPurchased(String productIdentifier) {
        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        // Defaults to false, so every product reads as not purchased until initialization
        // completes.
        boolean result = false;

        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            result = ((PaymentFrameworkInterface) PluginManager.getInstance(null)
                    .getPlugin("payment"))
                    .isProductPurchased(productIdentifier);
        }

        return result;
    }

    private static void printUninitWarning() {
        Log.w(TAG, "should call this method after isSdkInitCompleted() returned true");
    }

    public static void setCurrentActivity(Activity o) {
        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        SetCurrentActivityTask ir = new SetCurrentActivityTask(o);
        sApiHandler.post(ir);
    }

    /**
     * 返回初始化成功与否。<br/>
     * 不建议用此接口控制游戏流程
     * 
     * @return 是否初始化完成
     */
    public static boolean isSdkInitCompleted() {
        // Reports completion only; the synchronous getters below need this to be true before they
        // touch any plugin.
        return sHasInitializingDone;
    }

    /**
     * 是否开启了兑换功能
     * 
     * @return now it is always true
     */
    @Deprecated
    public static boolean isRedeemEnabled() {
        return true;
    }

    public static void showRedeemView(Activity activity,
            RedeemListener listener) {

        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }

        Log.i(TAG, "showRedeemView was called!");
        LogUtil.debug(TAG, "showRedeemView showRedeemView");
        ShowRedeemViewTask irt = new ShowRedeemViewTask(listener, activity);
        sApiHandler.post(irt);
    }

    public static void getRedeemResult(Activity activity, String uuid,
            RedeemListener listener) {

        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }

        Log.i(TAG, "getRedeemResult was called!");
        LogUtil.debug(TAG, "getRedeemResult showRedeemView");
        GetRedeemResultTask irt = new GetRedeemResultTask(listener, activity,
                uuid);
        sApiHandler.post(irt);
    }

    /**
     * 设置自定义的SDK版本号
     */
    public static void setCustomVersion(String customVersion) {
        SetCustomVersionTask task = new SetCustomVersionTask(customVersion);
        sApiHandler.post(task);
    }

    /** 是否开启了音效 */
    @Deprecated
    public static boolean isSoundEnabled() {

        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        // Defaults to true until initialization completes.
        boolean result = true;
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            StandardInterface dpp = ((StandardInterface) PluginManager.getInstance(null)
                    .getPlugin("standard"));
            result = dpp.isSoundEnabled();
        }
        return result;
    }

    /** 带音效按钮,打开,关闭,最后一次设置的,CM通道 */
    public static final int SOUND_STATUS_ON = 1;

    public static final int SOUND_STATUS_OFF = 2;
    
    public static final int SOUND_STATUS_LAST_SET = 3;

    public static int getSoundStatus() {

        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        // Stays SOUND_STATUS_LAST_SET unless initialization is done and the pay config equals cm,
        // ignoring case; only then does the standard plugin's sound flag pick ON (1) or OFF (2).
        // pay set to "CM" with sound on yields 1, and any other pay value yields 3.
        int result = SOUND_STATUS_LAST_SET;
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            String channleId = SdkManager.getInstance().getConfig("pay");
            if (channleId.equalsIgnoreCase("cm")) {
                StandardInterface dpp = ((StandardInterface) PluginManager.getInstance(null)
                        .getPlugin("standard"));
                
                if (dpp.isSoundEnabled()) {
                    result = SOUND_STATUS_ON;
                } else {
                    result = SOUND_STATUS_OFF;
                }
            }
        }
        return result;
    }

    /** is operator version */
    public static boolean isOperaterVersion() {

        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        // Defaults to false until initialization completes.
        boolean result = false;
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            StandardInterface dpp = ((StandardInterface) PluginManager.getInstance(null)
                    .getPlugin("standard"));
            result = dpp.isOperaterVersion();
        }
        return result;
    }

    public static void onResume(Activity context) {
        OnResumeTask onResume = new OnResumeTask(context);
        // Before initialization completes, lifecycle calls are dropped rather than throwing or
        // being queued.
        if (sHasInitializingDone) {
            sApiHandler.post(onResume);
        }
    }

    public static void onPause(Activity context) {
        if (sHasInitializingDone) {
            OnPauseTask onPause = new OnPauseTask(context);
            sApiHandler.post(onPause);
        }
    }

    /**
     * get product by identifier
     * 
     * @param identifier
     * @param listener
     */
    public static void getProductInfoByIdentifier(String identifier,
            ProductListener listener) {
        if (null == sApiHandler) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }
        // The listener is reached later through GetProductInfoRunnable, which turns an OK result
        // into a Product.
        GetProductInfoTask task = new GetProductInfoTask(listener, identifier);
        sApiHandler.post(task);
    }

}
