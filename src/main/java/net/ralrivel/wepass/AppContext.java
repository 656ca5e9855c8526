/*
 * Holds process-wide state behind one lazily created instance: the application Context, a lazily
 * built preference store, a fixed pool of 20 worker threads, version and update fields, and a
 * queue of single-question submissions. init must run first, because every method that starts an
 * activity, sends a broadcast or builds preferences reads mContext. loginOut writes through
 * mPreference directly, so getPreference must already have been called once. Submissions go into a
 * 100-slot queue and are drained by one worker running on the pool, which posts them synchronously
 * in arrival order. closeApp sends the user home, tears down the other managers, and ends the
 * process one second later.
 */
package net.ralrivel.wepass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.bokecc.live.util.DataSet;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.entity.po.OtsSubmit;
import net.ralrivel.wepass.function.live.activity.KFActivity;
import net.ralrivel.wepass.function.work.result.OtsSubmitResult;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.LiveNotificationManager;
import net.ralrivel.wepass.manager.StudyNotificationManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.PreferenceService;

/**
 * 整个应用程序应用程序的全局变量都在这里控制
 * （可用来存储全局对象，例如用单例实现某些对象 全局性的创建，然后该类控制它们的销毁时机）
 */
public class AppContext {

    /**
     * Created on the first getInstance call and kept until the process dies.
     */
    private static AppContext  mInstance;
    /**
     * Static so every method can start activities without an Activity at hand; it stays null until
     * init stores the application object.
     */
    private static Context mContext;
    private PreferenceService mPreference;
    private static String TAG = "AppContext";
    /**
     * Pool of at most EXECUTE_THREAD_CAPACITY threads; tasks beyond that wait in the executor's
     * unbounded queue instead of adding threads.
     */
    private ExecutorService mCachedThreadPool = Executors.newFixedThreadPool(EXECUTE_THREAD_CAPACITY);
    /**
     * A compile-time constant, so its value is inlined and already usable by the field initializer
     * above it.
     */
    private static final int EXECUTE_THREAD_CAPACITY = 20;
    /**
     * Created together with the worker on the first addSingleQuestionCommit call and stays null
     * until then.
     */
    private ArrayBlockingQueue<OtsSubmit> mSingleQuestionCommitQueue;
    private SingleQuestionCommitThread mSingleQuestionCommitThread;
    /**
     * This field and the four below are plain holders for update information, with no logic of
     * their own.
     */
    private float versionCode;
    private int forceUpdate;
    private String describe;
    private String packageUrl;
    private String versionName;

    public static AppContext getInstance() {
        if (mInstance == null) {
            mInstance = new AppContext();
        }
        return mInstance;
    }

    private AppContext() {
    }

    /**
     * 执行线程
     *
     * @param runnable
     */
    public synchronized void executeThread(Runnable runnable) {
        // Once closeApp has shut the pool down, further calls are rejected by the executor with
        // RejectedExecutionException.
        mCachedThreadPool.execute(runnable);
    }

    protected void init(WepassApplication context) {
        // The application object outlives every activity, so keeping it statically does not pin a
        // screen in memory.
        mContext = context;
    }

    public PreferenceService getPreference() {
        // Built on first use from mContext, so it needs init to have run.
        if (mPreference == null) {
            mPreference = new PreferenceService(mContext);
        }
        return mPreference;
    }

    public void changeSettingState(int switchOffNightMode, boolean b) {
    }

    public boolean getSettingState(int settingFristShow) {
        return true;
    }

    public void isStartLoginActivity(Context context, Intent intent) {
    }


    /**
     * 启动客服对话界面
     */
    public void customerService() {
        // URL is the cached consult address plus a fixed query; for example, a cached "base" gives
        // "base?device=android".
        Intent replay = new Intent(mContext, KFActivity.class);
        replay.putExtra("replayUrl", CacheDataManager.getInstance().getQqConsultUrl() + "?device=android");
        Log.e("ACE", "replayUrl==" + CacheDataManager.getInstance().getQqConsultUrl() + "?device=android");
        // NEW_TASK is required because mContext is not an Activity, and Android refuses a
        // non-activity start without it.
        replay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(replay);
    }


    /**
     * 打开帮助中心活动中心
     *
     * @param Url
     */
    public void openAssistanceActive(String Url) {
        // Address is Urls.ASSISTANCE, then "gifts", then the argument; for example, an argument of
        // "/5" gives ASSISTANCE + "gifts/5".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Urls.ASSISTANCE);
        stringBuilder.append("gifts" + Url);
        Log.i("stringBuilder == ", stringBuilder.toString());

        // ACTION_VIEW lets whichever installed app handles this URI show the page.
        Intent GuildActivityintent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString()));
        GuildActivityintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(GuildActivityintent);
    }


    /**
     * 退出应用
     */
    public void closeApp(Activity activity) {
        // The home screen is shown first so the user leaves the app before the managers and worker
        // are torn down.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WepassApplication.getInstance().startActivity(intent);
        ActivityManager.getInstance().destory();
        StudyNotificationManager.getInstance().stopNotificationThread();
        CacheDataManager.getInstance().recycled();
        if (mSingleQuestionCommitThread != null) {
            mSingleQuestionCommitThread.interrupt();
        }
        // The teardown above runs on the caller's thread; this thread waits one second after it
        // before ending the process.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (mCachedThreadPool != null && !mCachedThreadPool.isShutdown()) {
                    // shutdown stops new submissions but lets already queued tasks keep running
                    // until the process is killed.
                    mCachedThreadPool.shutdown();
                }
                Log.d("Appcontext.closeApp", "关闭程序.....");
                Process.killProcess(Process.myPid());
                // Reached only if killProcess has not already ended the process.
                System.exit(1);
            }
        }).start();
    }

    /**
     * 登出
     */
    public void loginOut() {
        // The phone number is copied to "savephonenum" before the login data is wiped, but only
        // when a user exists and the number is non-empty.
        if (UserManager.getInstance().getCurrentUser() != null && StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUser().getPhonenum())) {
            mPreference.save("savephonenum", UserManager.getInstance().getCurrentUser().getPhonenum());
        }
        mPreference.save("last_login_user", "");
        mPreference.save("userLoginInfo", (Object) null);
        // Local stores are reset, and DataSet is re-pointed at "temp.db" so no user-specific
        // database stays open.
        DbOpenHelper.getInstance().reInit();
        DataSet.init(mContext, "temp.db");
        // The user is cleared before the broadcast, so receivers already see the logged-out state.
        UserManager.getInstance().setCurrentUser(null);
        LiveNotificationManager.getInstance().cancel();
        Intent intent = new Intent();
        intent.setAction(Contants.BROADCAST_LOGOUT_ACTION);
        mContext.sendBroadcast(intent);
    }

    /**
     * 重启app
     */
    public void restart() {
        PackageManager pm = mContext.getPackageManager();
        // Returns null for a package without a launcher activity; the app must declare one.
        Intent intent = pm.getLaunchIntentForPackage(mContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * 初始化SD卡目录
     */
    public void initFileSystem() {
        // Nothing is created when no SD path is available; mkdir makes only the last folder of the
        // root path, while mkdirs builds the whole video path.
        if (!(StringUtil.isEmpty(AndroidUtils.getSDPath()))) {
            File file = new File(AndroidUtils.getSDPath());
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+Contants.APP_NAME+"/video/");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    public String getVidoPath(){
        // For example, an SD path "/sd" gives "/sd/wepass/video/", with a trailing separator so
        // file names can be appended.
        return AndroidUtils.getSDPath() + File.separator +Contants.APP_NAME + File.separator + "video" + File.separator;
    }

    /**
     * The first call creates the queue and worker and hands the worker to the pool; later calls
     * only enqueue. add throws IllegalStateException once 100 submissions are waiting.
     */
    public void addSingleQuestionCommit(OtsSubmit otsSubmit) {
        if (mSingleQuestionCommitThread == null) {
            mSingleQuestionCommitQueue = new ArrayBlockingQueue<OtsSubmit>(100);
            mSingleQuestionCommitThread = new SingleQuestionCommitThread();
            executeThread(mSingleQuestionCommitThread);
        }
        mSingleQuestionCommitQueue.add(otsSubmit);
    }

    /**
     * Used as a Runnable on a pool thread; the loop exits when isInterrupted turns true or take
     * throws InterruptedException, and the worker then ends without logging.
     */
    private class SingleQuestionCommitThread extends Thread {
        @Override
        public void run() {
            try {
                while (!isInterrupted()) {
                    // take blocks until a submission is queued, so the worker idles without
                    // polling.
                    OtsSubmit otsSubmit = mSingleQuestionCommitQueue.take();
                    if (otsSubmit != null) {
                        Map<String, String> requestParams = new HashMap<String, String>();
                        requestParams.put("testUserId", otsSubmit.getTestUserId());
                        requestParams.put("answerPaperRecordId", otsSubmit.getAnswerPaperRecordId());
                        requestParams.put("studentTestActivityScoreId", otsSubmit.getStudentTestActivityScoreId());
                        requestParams.put("paperId", otsSubmit.getPaperId());
                        requestParams.put("questionId", otsSubmit.getQuestionId());
                        // The answer object is sent as a JSON string, while the other fields are
                        // sent as their plain string values.
                        requestParams.put("paperAnswerResult",
                                GsonUtils.toJson(otsSubmit.getPaperAnswerResult()));
                        // The post is synchronous, so each submission finishes before the next is
                        // taken; a failure is only logged and that submission is not queued again.
                        WepassHttpUtil.sendSyncPostRequest(
                                "education.ots.submitQuestion",
                                requestParams,
                                new HttpResponseCallback() {
                                    @Override
                                    public void onSuccess(String sender, Map<String, String> requestParams, HttpMessage message, Object extra) {
                                        Log.i("ljn", "onSuccess: 单体提交" + message.code);
                                    }

                                    @Override
                                    public void onFailure(String sender, HttpMessage message) {
                                        Log.i("ljn", "testOts_exam -- onFailure:" + message.toString());
                                    }
                                },
                                OtsSubmitResult.class);
                    }
                }
            } catch (InterruptedException e) {

            }
        }
    }

    public float getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(float versionCode) {
        this.versionCode = versionCode;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
