/*
 * Sets up app-wide services once per process. The constructor registers social-login keys before
 * onCreate runs. onCreate then stores the singleton and initialises the app context, caching,
 * crash logging, deep links, location, image loading, document and network helpers, sharing and
 * push registration. The static getters return null until onCreate reaches the matching
 * assignment. Push registration finishes asynchronously and saves its token in the app
 * preferences.
 */
package net.ralrivel.wepass;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.microquation.linkedme.android.LinkedME;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.ralrivel.wepass.function.doc.documentview.DocumentHelper;
import net.ralrivel.wepass.function.live.activity.MiddleActivity;
import net.ralrivel.wepass.function.study.fragment.Utils.LocationService;
import net.ralrivel.wepass.manager.CacheDataManager;

import org.xutils.x;

public class WepassApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate only after most initialisers have run, so getContext returns null to
     * any code called before that point.
     */
    private static Context mContext;
    /**
     * Set as the first step after super.onCreate, so code reached from the later initialisers can
     * already use getInstance.
     */
    private static WepassApplication instance;
    private static String TAG = "WepassApplication";

    /**
     * Stays null when the LocationService constructor throws inside the try block in onCreate.
     */
    public LocationService locationService;
    public Vibrator mVibrator;

    /**
     * The keys are set in the constructor, which runs when the system creates the application
     * object, before onCreate and before any activity can start a login or share.
     */
    public WepassApplication() {
        // appid key
        PlatformConfig.setQQZone(Urls.QQ_KEY, Urls.QQ_VALUE);
        PlatformConfig.setWeixin(Urls.WEIXIN_KEY, Urls.WEIXIN_VALUE);
        PlatformConfig.setSinaWeibo(Urls.SINA_KEY, Urls.SINA_VALUE,
                Urls.SINA_CALLBACK);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "应用启动！");
        instance = this;
        AppContext.getInstance().init(this);
        AppContext.getInstance().initFileSystem();
        // 初始化缓存管理
        CacheDataManager.getInstance();

        // 主线程异常时记录日志后继续抛出
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Runs the main looper inside this posted message. A Throwable from any later
                // main-thread message unwinds to the catch below, is logged, and is then thrown
                // on so that it reaches the default handler.
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        StringWriter writer = new StringWriter();
                        e.printStackTrace(new PrintWriter(writer));
                        String msg = writer.toString();
                        Log.e("mainThreadException:", msg);
                        System.out.println(msg);
                        throw new RuntimeException(e);
                    }
                }
            }
        });

        // Handles uncaught throwables from other threads, and main-thread ones after the loop
        // above has logged them.
        Thread.setDefaultUncaughtExceptionHandler(new WepassExceptionHandler(this, null));
        LinkedME.getInstance(this);
        LinkedME.getInstance().setImmediate(false);
        LinkedME.getInstance().setHandleActivity(
                MiddleActivity.class.getName());

        // -----------location config ------------
        try {
            // These three steps share one try. If one throws, the steps after it are skipped, the
            // trace is printed and startup carries on.
            locationService = new LocationService(getApplicationContext());
            mVibrator = (Vibrator) getApplicationContext().getSystemService(
                    Context.VIBRATOR_SERVICE);
            SDKInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create global configuration and initialize ImageLoader with this
        // configuration
        ImageLoaderConfiguration config = ImageLoaderConfiguration
                .createDefault(this);
        // ImageLoader must be initialised before any display call. It is given the default
        // configuration built from this context.
        ImageLoader.getInstance().init(config);

        mContext = getApplicationContext();

        DocumentHelper.init(this);
        x.Ext.init(this);

        UMShareAPI.get(this);
        // debug模式开启
        Config.DEBUG = true;

        // Registration completes later through this callback on the application context stored
        // just above.
        XGPushManager.registerPush(mContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {// 返回token成功
                // The token is read back from XGPushConfig instead of the data argument, then
                // saved under the key xg_token in the app preferences for later reads.
                final String token = XGPushConfig.getToken(mContext);
                AppContext.getInstance().getPreference()
                        .save("xg_token", token);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {// 返回token失败
                // Failure is only logged, and no token is saved.
                Log.e("app", "XG: regist_error");
            }
        });
    }

    /**
     * 得到application对象
     *
     * @return
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * The lock covers only this read. The field is written once in onCreate on the main thread.
     */
    public static synchronized WepassApplication getInstance() {
        return instance;
    }

    /**
     * Builds one multi-line log entry that lists each configured Urls value as name:value, one per
     * line, and writes it at info level under the tag SysSettingInfo.
     */
    private void printSysSettingInfo() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("APP_ROOT_HTTP").append(":").append(Urls.APP_ROOT_HTTP)
                .append("\n UPDATE_HEADiMG_HTTP").append(":")
                .append(Urls.UPDATE_HEADiMG_HTTP).append("\n H5_ROOT")
                .append(":").append(Urls.H5_ROOT).append("\n CC_USERID")
                .append(":").append(Urls.CC_USERID).append("\n QQ_KEY")
                .append(":").append(Urls.QQ_KEY).append("\n QQ_VALUE")
                .append(":").append(Urls.QQ_VALUE).append("\n SINA_KEY")
                .append(":").append(Urls.SINA_KEY).append("\n SINA_VALUE")
                .append(":").append(Urls.SINA_VALUE).append("\n SINA_CALLBACK")
                .append(":").append(Urls.SINA_CALLBACK).append("\n WEIXIN_KEY")
                .append(":").append(Urls.WEIXIN_KEY).append("\n WEIXIN_VALUE")
                .append(":").append(Urls.WEIXIN_VALUE);
        Log.i("SysSettingInfo", buffer.toString());
    }
}
