/*
 * Application subclass that starts the library for the whole app process and keeps process-wide
 * handles. Startup runs from onCreate into onCreateBody, which calls the framework onCreate,
 * publishes the instance and context statics, and then runs init. In the process that
 * checkAndInitProcessInfo accepts, init registers lifecycle callbacks that count started
 * activities to track foreground state, fetches network time early, and runs the stat setup in a
 * fixed order: advertising ID request, stored data, ad configuration, IP lookup. In any other
 * process it only gives WebView its own data directory on Android P and later. Activities register
 * through the weak-reference setters so dialogs can find a live Activity.
 */
package com.ss.baselib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.ss.baselib.base.app.ActivityManager;
import com.ss.baselib.base.firebase.FirebaseUtil;
import com.ss.baselib.base.net.ip.IPManager;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.netConfig.AdManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.PackageUtil;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.unity.MessengerHandler;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.ss.baselib.base.util.ToolUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BaseLibApp extends Application {

    /**
     * Held weakly so a destroyed Activity can still be garbage collected; getWeakActivity checks
     * this one before androidContext.
     */
    private static WeakReference<Activity> unityContext;
    private static WeakReference<Activity> androidContext;
    private static Context appContext;
    /**
     * Both handlers are bound to the main looper, so anything posted through them runs on the UI
     * thread whichever thread posts it.
     */
    public static Handler sUiHandler = new Handler(Looper.getMainLooper());
    public static MessengerHandler sMessengerHandler = new MessengerHandler(Looper.getMainLooper());

    /**
     * Number of activities currently between onActivityStarted and onActivityStopped; it reaching
     * zero or less is what marks the app as backgrounded.
     */
    private int activityAount = 0;

    private static BaseLibApp mApp;

    @Override
    protected void attachBaseContext(Context base) {
        MultiDex.install(this);
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    /**
     * 功能角度：
     *    模块化进行子模块之间的初始化、模块应用间的交互
     * 质量角度：
     *    尽可能异步、延迟启动
     */
    private void init(){
        // Runs first so that the log calls below already follow the debuggable setting; it relies
        // on appContext having been set in onCreateBody.
        LogUtil.setLogEnable(AppUtils.isDebuggable(appContext));

        LogUtil.i("BaseLibApp", "BaseLib revision = " + BuildConfig.REVISION + ", buildTime = " + BuildConfig.BUILD_TIME);

        // Lifecycle tracking and stat setup happen only when this check passes, so in any other
        // process isForeground keeps its initial true value.
        if(PackageUtil.checkAndInitProcessInfo(this)){
            initLifecycle();
            //提前获取网络时间
            ToolUtil.getNetTime();
            initThingsRelatedToStat();
        }else {
            // 非主进程：为WebView设置独立的数据目录
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On Android P and later, WebView needs a separate data directory for each process
                // that uses it, so the process name is used as a suffix to keep it apart from the
                // main process.
                WebView.setDataDirectorySuffix(PackageUtil.getCurProcessName());
            }
        }
    }

    /**
     * 初始化Stat(SharedPreferencesDataManager/StatisticsManager)相关
     * 包括gaid、Rocket数据、广告配置、IP归属地
     */
    public void initThingsRelatedToStat() {
        //1.申请gaid
        getUUID();

        //2.Rocket数据
        initData();
        //3.initNetworkConfig
        initNetworkConfig();
        //4.IPManager.getIPAttribution
        IPManager.getInstance().getIPAttribution();
    }

    /**
     * 初始化广告等配置参数
     */
    private void initNetworkConfig() {
        //获取广告平台次序
        AdManager.getInstance().adPlatformSelect();
        //获取广告配置
        ShotConfigManager.getInstance().getShotConfigs();

        //根据广告配置初始化广告
        AdConfigManager.getInstance().adConfig();
    }


    /**
     * 初始化SharedPreferences数据
     */
    private void initData() {
        // getUUID saves the new value on a pool thread that may not have run yet, so on the launch
        // that fetches the advertising ID this can still return the value stored earlier, or an
        // empty one.
        String uuid = SharedPreferencesDataManager.getInstance().getUUID();
        //crash统计打印uuid
        if (!TextUtils.isEmpty(uuid)) {
            FirebaseCrashlytics.getInstance().setUserId(uuid);
        }
        //rocket统计，上报一些属性
        FirebaseUtil.INSTANCE.setUserProperty("app_version",String.valueOf(StatAppUtil.getVersionCode(this)));
        FirebaseUtil.INSTANCE.setUserProperty("country",StatAppUtil.getSimCountry(this));
        // 初始化首次安装数据
        SharedPreferencesDataManager.getInstance().initFirstData();
        // app_open_count+1
        SharedPreferencesDataManager.getInstance().appOpenTimeByInc();
    }

    /**
     * gaid处理
     */
    private void getUUID() {
        // When the flag is false nothing here runs and canStat is left as it is.
        if (SharedPreferencesDataManager.getInstance().needGetGaid()) {
            LogUtil.d("statistics", "start get gaid");
            // Cleared synchronously, before initData and the config steps run, and set true again
            // only once the background task has stored the ID.
            StatisticsManager.canStat.set(false);
            long sMillis = System.currentTimeMillis();
            // The lookup is submitted to the pool here, but the wait on it happens in the task
            // below, so the main thread is never blocked by it.
            Future<String> gaidFuture = getGaid(this);
            TaskManager.execThreadPoolTask(() -> {
                String uuid = "";
                String getGaidResult = "";
                if (gaidFuture != null) {
                    try {
                        // Waits at most 2 seconds; on timeout the result is recorded as
                        // TimeoutException and uuid stays empty. For example, a value "ab-12-cd"
                        // is stored as "ab12cd".
                        uuid = gaidFuture.get(2000, TimeUnit.MILLISECONDS);
                        if (TextUtils.isEmpty(uuid)) {
                            getGaidResult = "EmptyResult";
                        } else {
                            //去除gaid中的连字符
                            uuid = uuid.replace("-", "");
                            getGaidResult = "GetGAIDSuccess";
                        }
                    } catch (ExecutionException e1) {
                        e1.printStackTrace();
                        getGaidResult = "ExecutionException";
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        getGaidResult = "InterruptedException";
                    } catch (TimeoutException e1) {
                        e1.printStackTrace();
                        getGaidResult = "TimeoutException";
                    }
                }
                // Reached on success and on every caught failure, so an empty string is saved as
                // the ID whenever the lookup fails or gaidFuture is null, with getGaidResult left
                // empty in the null case.
                SharedPreferencesDataManager.getInstance().setNeedGetGaid(false);
                SharedPreferencesDataManager.getInstance().putString("shot_gaid", uuid);
                SharedPreferencesDataManager.getInstance().saveUUID(uuid);
                // gaid申请完成，去更新StatisticsManager中的用户ID
                StatisticsManager.getInstance().updateUserId(uuid,SharedPreferencesDataManager.getInstance().getUUID());
                // gaid申请完成，放开统计的限制
                StatisticsManager.canStat.set(true);
                // Runs after canStat is true again, so events held while the ID was pending are
                // sent before the result event below.
                StatisticsManager.uploadDelayedEvent();
                // The duration is measured from before the lookup was submitted, so it covers the
                // wait, which timeouts limit to about 2000 ms.
                StatisticsManager.setStatWithInfo(
                        "get_gaid_result",
                        null,
                        getGaidResult,
                        String.valueOf(System.currentTimeMillis() - sMillis)
                );
            });
        }
    }

    private void initLifecycle() {
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static BaseLibApp app(){
        return mApp;
    }

    /**
     * Order matters: mApp and appContext must be set before init, because init reads appContext at
     * once through AppUtils.isDebuggable.
     */
    public static void onCreateBody(BaseLibApp app) {
        app.superOnCreate();
        mApp = app;
        appContext = app;

        app.init();
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/ss/baselib/BaseLibApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        onCreateBody(this);
    }

    private void superOnCreate() {
        super.onCreate();
    }

    public static Future<String> getGaid(Context context){
        // Runs on a pool thread; the advertising ID call blocks, which is why it must stay off the
        // main thread.
        return TaskManager.submitTaskOnThreadPool(() -> AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
    }

    /**
     * 设置unity的上下文
     */
    public static void setUnityContext(WeakReference<Activity> context) {
        unityContext = context;
    }

    /**
     * 设置Android上下文
     */
    public static void setAndroidContext(WeakReference<Activity> context) {
        androidContext = context;
    }

    /**
     * 获取Activity上下文，用于弹窗之类的用途，优先返回unity上下文。
     */
    public static Activity getWeakActivity() {
        // The Unity activity wins whenever it is still alive; the Android one is the fallback, and
        // null comes back when both are unset or collected.
        if (unityContext != null && unityContext.get() != null) {
            LogUtil.e("cqw","unityContext != null ");
            return unityContext.get();
        }
        if (androidContext != null && androidContext.get() != null) {
            LogUtil.e("cqw","androidContext != null ");
            return androidContext.get();
        }
        return null;
    }

    /**
     * 获取unity的Activity上下文，用于弹窗之类的用途。
     */
    public static Activity getWeakUnityActivity() {
        if (unityContext != null && unityContext.get() != null) {
            LogUtil.e("cqw","unityContext != null ");
            return unityContext.get();
        }
        return null;
    }

    /**
     * 获取Android的Activity上下文，用于弹窗之类的用途。
     */
    public static Activity getWeakAndroidActivity() {
        if (androidContext != null && androidContext.get() != null) {
            return androidContext.get();
        }
        return null;
    }

    /**
     * Starts true and stays true until the started-activity count first drops to zero or below.
     */
    private boolean isForeground = true;

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Android starts the next activity before stopping the previous one, so moving between
            // screens never lets the count reach zero. For example, A starts (1), B starts (2), A
            // stops (1) and the app stays foreground; B stops (0) and it goes to the background.
            activityAount++;
            //当Activity开始启动 获取网络时间
            ToolUtil.getNetTime();
            if (!isForeground){
                isForeground = true;
                LogUtil.e("cqw","app into forground ");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Keeps ActivityManager pointing at the most recently resumed activity.
            ActivityManager.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityAount--;
            // The check is less than or equal rather than equal, so a count pushed below zero
            // still marks the app as backgrounded.
            if (activityAount <= 0){
                isForeground = false;
                LogUtil.e("cqw","app out of forground ");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public boolean isForeground() {
        return isForeground;
    }
}
