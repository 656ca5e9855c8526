/*
 * Runs the app's start screen. On create it restores the saved user or the visitor's learning
 * objectives, prepares local storage, shows a bundled splash image and fires three asynchronous
 * requests, for ads, server time and settings. When the ad request finishes, by success or
 * failure, a do-nothing animation on the root view acts as a timer of waitTime, which is
 * lengthened by two seconds per ad while AdvertisementRunnable cycles them. The timer's end or the
 * skip button starts the permission screen. Its result leads to startMain, which routes to a link
 * target, a push target or the main screen, then finishes.
 */
package net.ralrivel.wepass.function.main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bokecc.live.util.DataSet;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseActivity;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.LiveStateEnum;
import net.ralrivel.wepass.dictionary.MessagePushTypeEnum;
import net.ralrivel.wepass.entity.Advertisement;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.entity.LiveDetail;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.main.entity.AppVersionInfo;
import net.ralrivel.wepass.function.main.entity.PushMessage;
import net.ralrivel.wepass.function.main.entity.StringKeyValuePair;
import net.ralrivel.wepass.function.main.entity.SystemSettingInfo;
import net.ralrivel.wepass.function.main.entity.SystemTime;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.LogcatFileManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.InitCCLoginListenerUtil;
import net.ralrivel.wepass.utils.PreferenceService;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 *
 * 描述：应用开启Activity
 */
public class SplashActivity extends BaseActivity {

    /**
     * Tag for the log line written when a link opens the app.
     */
    private static String TAG = "SplashActivity";
    /**
     * 根视图
     */
    private View mRootView;
    /**
     * 等待的时间
     */
    private int waitTime = 3000;
    /**
     * iv_splashdImageView
     */
    ImageView mIvSplashImageView;
    /**
     * 闪屏图片
     */
    private Bitmap splashBitmap = null;
    /**
     * 全局缓存配置
     */
    DisplayImageOptions options;

    /**
     * 请求权限跳转码
     */
    private static final int PERMISSION_CODE = 99;

    /**
     * 权限数组
     */
    private static final String[] mPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,

            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE
    };
    /**
     * Position of the next ad AdvertisementRunnable shows; it is package-private so that runnable
     * can read and advance it. The run at 0 also reveals the skip button.
     */
    int index = 0;

    /**
     * XG点击结果
     */
    private XGPushClickedResult xgPushClickedResult;
    /**
     * Filled by the ad request's response and null before that. The runnable is only posted when
     * the list holds at least one ad.
     */
    List<Advertisement> adList = null;
    /**
     * Created in initSplashImage and used to post the ad runnable with its delays.
     */
    Handler handler = null;
    /**
     * The single AdvertisementRunnable instance, which reposts itself on the handler.
     */
    private Runnable runnable = null;

    /*
    * (非 Javadoc)
    *
    *
    * @see android.app.Activity#onCreate(android.os.Bundle)
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title window feature is requested before this and before setContentView, because
        // Android requires window features to be requested before content is added.
        super.onCreate(savedInstanceState);
       

        // Registers this screen with the shared ActivityManager; onDestroy clears the
        // registration.
        ActivityManager.getInstance().setSplashActivity(SplashActivity.this);
        // Kept for startMain, which routes by the clicked notification's custom content when there
        // is one.
        xgPushClickedResult = XGPushManager.onActivityStarted(this);
        // Ad images are cached in memory and on disk; RGB_565 uses 2 bytes per pixel instead of
        // the 4 of ARGB_8888, at the cost of transparency.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        PreferenceService service = AppContext.getInstance().getPreference();
        // The stored login under "userLoginInfo" counts as a logged-in user only when it has a
        // non-empty id.
        User user = service.getObject("userLoginInfo", User.class);
        if (user != null && !TextUtils.isEmpty(user.getId())) {
            UserManager.getInstance().setCurrentUser(user);
            //初始化数据库
            DataSet.init(this, user.getId());
            // A logged-in user's learning objectives come from the local database into the shared
            // cache. A failure is printed and startup goes on without them.
            LearningObjectivesDao leariningObjectsDao = new LearningObjectivesDao();
            try {
                List<LearningObjectiveData> learningObjectiveDatas = leariningObjectsDao.findAllListenObject();
                CacheDataManager.getInstance().setLearningObjectiveDatas(learningObjectiveDatas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //初始化数据库
            DataSet.init(this, "temp.db");
            //用于选择学习目标，同时用于学习目标页标签高亮显示；通过本地保存（SharedPreference或SQLite），在应用启动时取出，默认没有选中；

            // 是否曾经选择过学习目标
            List<LearningObjectiveData> learningObjectiveDatas = null;


            // Visitors keep their chosen objectives as JSON in preferences; the empty default
            // means none were ever chosen, so nothing is parsed.
            String learned = service.getString("VISITOR_LEARNING_OBJECTIVES", "");
            if (StringUtil.isNotEmpty(learned)) {
                learningObjectiveDatas = GsonUtils.fromJson(learned, new TypeToken<List<LearningObjectiveData>>() {
                });
            }

            // The cache is only set with a non-empty list, so an empty saved list leaves it
            // untouched.
            if (learningObjectiveDatas != null && learningObjectiveDatas.size() > 0) {
                CacheDataManager.getInstance().setLearningObjectiveDatas(learningObjectiveDatas);
            }
        }

        // Cache state is prepared for both users and visitors; a failure is printed and does not
        // stop startup.
        try {
            CacheDao cd = new CacheDao(WepassApplication.getInstance());
            cd.initCachingState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 加载图片

        mRootView = View.inflate(this, R.layout.activity_splash, null);
        // The root view is kept in a field because initView animates it as the splash timer.
        setContentView(mRootView);

        // initSplashImage starts the ad request and creates the handler and runnable that the ad
        // response uses.
        initSplashImage();
        // The time and settings requests run alongside the ad request; neither of them moves the
        // splash forward.
        findSysTime();
        findSysSetting();

    }


    /**
     * 描述：初始化闪屏图片
     */
    private void initSplashImage() {
        //从服务器获取开屏广告
        fetchAdvertisement();

        // The bundled asset is shown first, and ad images later replace it in the same view.
        mIvSplashImageView = (ImageView) findViewById(R.id.iv_splash);
        // 新建一个输入流
        AssetManager asset = this.getResources().getAssets();
        InputStream is = null;
        // If opening or decoding the asset fails, the error is printed and splashBitmap stays
        // null.
        try {
            is = asset.open("splash_activity_bg.png");
            splashBitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every outcome; a failing close is only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The decoded bitmap is kept in a field so onDestroy can recycle it.
        mIvSplashImageView.setImageBitmap(splashBitmap);
        // The handler and runnable are created here, and the ad response relies on both when it
        // posts the first ad.
        handler = new Handler();
        runnable = new AdvertisementRunnable(SplashActivity.this);
    }

    /**
     * Requests the start-screen ad list, then starts the splash timer through initView whether the
     * request succeeds or fails.
     */
    private void fetchAdvertisement() {
        Map<String, String> params = new HashMap<String, String>();
        // The request goes out with no parameters, and the TypeToken below tells the callback to
        // parse the data as a list of Advertisement.
        WepassHttpUtil.sendAsyncGetRequest("education.OpenScreenAdvertisementList", params, new HttpResponseCallback() {

            @Override
            public void onSuccess(String url, Map<String, String> params, HttpMessage resultInfo, Object data) {
                // The data is cast unchecked, relying on the TypeToken passed with the request.
                adList = (List<Advertisement>) data;
                if (adList != null && adList.size() > 0) {
                    // With three ads: 3000 + 3 × 2000 = 9000 ms. The runnable shows ads at 2000,
                    // 4000 and 6000 ms, stops at 8000, and the timer ends at 9000, so the last ad
                    // stays for 3000 ms.
                    waitTime = waitTime + (adList.size() * 2000);
                    //启动Runnable
                    handler.postDelayed(runnable, 2000);
                }
                // initView is reached in both outcomes, so the splash always proceeds. The timer
                // only starts once this request completes.
                initView();
            }

            @Override
            public void onFailure(String url, HttpMessage httpResponse) {
                // Without ads the timer runs for the base 3000 ms.
                initView();
            }
        }, new TypeToken<List<Advertisement>>() {
        });

    }

    /**
     * 描述：查询app升级信息
     */
    private void findSysSetting() {
        //获取当前版本号
        int versionCode = 0;
        // The version code stays 0 if the package lookup fails, and 0 is then sent to the server.
        try {
            PackageManager pakcageManager = this.getPackageManager();
            PackageInfo packageInfo = pakcageManager.getPackageInfo("net.ralrivel.wepass", 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        // Sends the installed version with a fixed type value of "1".
        params.put("version", String.valueOf(versionCode));
        params.put("type", "1");

        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_GETSETTINGINFO, params, new HttpResponseCallback() {

            @Override
            public void onSuccess(String url, Map<String, String> params, HttpMessage resultInfo, Object data) {
                // Settings are only copied when the response carries data.
                SystemSettingInfo dataInfo = (SystemSettingInfo) data;
                if (dataInfo != null) {
                    List<StringKeyValuePair> systemInfoList = dataInfo.getSystemInfo();
                    // Each key and value goes into the shared setting map, and a later duplicate
                    // key overwrites an earlier one.
                    for (StringKeyValuePair info : systemInfoList)
                        CacheDataManager.getInstance().getSystemSettingMapper().put(info.getKey(), info.getValue());
                }
                // Version info is read only from a non-null response.
                AppVersionInfo versionInfo = dataInfo != null ? dataInfo.getVersionInfo() : null;
                if (versionInfo != null) {
                    // The server's latest version details are stored on appContext for later
                    // upgrade handling.
                    appContext.setVersionCode(versionInfo.getVersion());
                    appContext.setDescribe(versionInfo.getDescribe());
                    appContext.setPackageUrl(versionInfo.getUrl());
                    appContext.setForceUpdate(versionInfo.getForceUpdate());
                    appContext.setVersionName(versionInfo.getVersionName());
                    //先保持该版本的更新状态为不更新，以便于在个人设置中进行升级检查并修改状态
                    AppContext.getInstance().getPreference().save(String.valueOf(versionInfo.getVersion()), BooleanEnum.False.getLabel());
                }
            }

            // A failed settings request leaves the shared map and the version details as they
            // were.
            @Override
            public void onFailure(String url, HttpMessage httpResponse) {
                // The splash timer is started by the ad request callback in either outcome.
            }
        }, SystemSettingInfo.class);
    }

    /**
     * 描述：查询服务器时间，计算与本地时间的偏差
     */
    private void findSysTime() {
        Map<String, String> params = new HashMap<String, String>();
        // Asks for the server clock so other code can correct local time.
        WepassHttpUtil.sendAsyncGetRequest("education.system.time", params, new HttpResponseCallback() {

            @Override
            public void onSuccess(String url, Map<String, String> params, HttpMessage resultInfo, Object data) {
                SystemTime dataInfo = (SystemTime) data;
                if (dataInfo != null) {
                    // Bias is server time minus local time: a server at 1,000,500 ms against a
                    // local 1,000,000 ms gives +500.
                    WepassConstant.CURRENT_TIME_LATE_BIAS = dataInfo.getCurrent() - System.currentTimeMillis();
                }
            }

            @Override
            public void onFailure(String url, HttpMessage httpResponse) {
                // On failure the bias is reset to 0, so local time is used unchanged.
                WepassConstant.CURRENT_TIME_LATE_BIAS = 0;
            }
        }, SystemTime.class);
    }

    /*
     * (非 Javadoc)
     *
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
       
        // Analytics sign-in is only reported when a user was restored in onCreate or set since
        // then.
        if (UserManager.getInstance().getCurrentUser() != null) {
            MobclickAgent.onProfileSignIn(UserManager.getInstance().getCurrentUser().getId());
        }
    }

    /*
     * (非 Javadoc)
     *
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
       
        // Clears the registration made in onCreate, so the manager no longer holds this finished
        // screen.
        ActivityManager.getInstance().setSplashActivity(null);
        //销毁图片
        splashBitmap.recycle();

    }

    /**
     * 描述：初始化视图
     */
    private void initView() {
        // Animating opacity from 1.0 to 1.0 changes nothing on screen, so the animation serves
        // only as a timer of waitTime.
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 1.0f);
        alpha.setDuration(waitTime);
        mRootView.startAnimation(alpha);
        // The listener's end callback is what moves the splash on; the start and repeat callbacks
        // do nothing.
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The timer's end leads to the same permission request as the skip button.
                checkPermissinons();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 动态获得权限
     */
    final void checkPermissinons() {
        // PERMISSION_CODE is the request code that onActivityResult matches to know the permission
        // screen has returned.
        PermissionsActivity.startActivityForResult(this, PERMISSION_CODE, mPermissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so startup continues whatever the result code is,
        // whether or not permissions were granted.
        if (requestCode == PERMISSION_CODE) {
            // File logging starts once the permission screen has returned.
            LogcatFileManager.getInstance().startLogcatManager(this);
            startMain();
        }
    }

    /*
         * (非 Javadoc)
         *
         * @see android.app.Activity#finish()
         */
    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onPause() {
        super.onPause();
       
        // Reports the stop to the push library, paired with the start call in onCreate.
        XGPushManager.onActivityStoped(this);
    }

    /**
     * 描述：跳转到首页
     */
    private void startMain() {
        appContext.getPreference().getInt("ENTER_WE_PASS_TYPE", BooleanEnum.True.getValue());

        //判断是否从网页跳转过来

        Intent i = getIntent();
        String action = i.getAction();
        // A VIEW action means the app was opened from a link, whose query parameters pick the
        // target page.
        if (action != null && "android.intent.action.VIEW".equals(action)) {

            Uri uri = i.getData();

            // All the link parameters are read up front, and the checks below take the first one
            // present in this order: liveId, commodityId, teacherId, id, messageId,
            // interlocutionId, activeId, topicId, viewPointId.
            String liveId = uri.getQueryParameter("liveId");
            String timetableId = uri.getQueryParameter("timetableId");
            String commodityId = uri.getQueryParameter("commodityId");
            String teacherId = uri.getQueryParameter("teacherId");
            String consultationId = uri.getQueryParameter("id");
            String messageId = uri.getQueryParameter("messageId");
            String teacherQuestionAndAnswerId = uri.getQueryParameter("interlocutionId");
            String activeId = uri.getQueryParameter("activeId");
            String topicId = uri.getQueryParameter("topicId");
            String viewPointId = uri.getQueryParameter("viewPointId");

            Log.i(TAG, "startMain: " + uri.toString());
            // Every branch names its target by class name in the "targetActivity" extra and hands
            // the intent to the two-argument startActivity.
            if (uri != null && liveId != null) {
                Intent intent = new Intent();

                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity");

                LiveEntity entity = new LiveEntity();

                entity.setLiveId(liveId);
                // A link carries no live name, so it is left empty and only the id and timetable
                // id are passed.
                entity.setLiveName("");
                entity.setTimeTableId(timetableId);
                intent.putExtra("liveEntity", entity);
                // The "redirectSource" extra marks that the page was opened from this screen.
                intent.putExtra("redirectSource", "splashActivity");
                startActivity(this, intent);

                // Finishing and returning stop the push and main-screen routing below from also
                // running.
                finish();
                return;
            } else if (uri != null && commodityId != null) {
                Intent intent = new Intent();

                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity");

                intent.putExtra("id", commodityId);
                // The commodity name comes from its own query parameter and may be null.
                intent.putExtra("name", uri.getQueryParameter("commodityName"));
                intent.putExtra("redirectSource", "splashActivity");
                startActivity(this, intent);

                finish();
                return;
            } else if (uri != null && teacherId != null) {
                Intent intent = new Intent();
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.find.activity.TeacherDetailInfoActivity");

                intent.putExtra("teacherId", teacherId);
                intent.putExtra("redirectSource", "splashActivity");
                startActivity(this, intent);

                finish();
                return;
            } else if (uri != null && consultationId != null) {
                Intent intent = new Intent();
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.study.fragment.activity.ConsultationDetailActivity");

                String type = uri.getQueryParameter("type");
                // A missing, empty or non-numeric type defaults to 0.
                if (!TextUtils.isEmpty(type)) {
                    try {
                        intent.putExtra("type", Integer.parseInt(type));
                    } catch (NumberFormatException e) {
                        intent.putExtra("type", 0);
                    }
                } else {
                    intent.putExtra("type", 0);
                }

                intent.putExtra("id", consultationId);
                intent.putExtra("redirectSource", "splashActivity");
                startActivity(this, intent);

                finish();
                return;
            } else if (uri != null && messageId != null) {
                Intent intent = new Intent();
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.study.fragment.activity.MessageDetailsActivity");

                intent.putExtra("messageId", messageId);
                intent.putExtra("redirectSource", "splashActivity");
                startActivity(this, intent);

                finish();
                return;
            } else if (uri != null && teacherQuestionAndAnswerId != null) {
                Intent intent = new Intent();
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.community.teacherqa.TeacherQuestionAndAnswerActivity");

                // The interlocution id is sent under the "teacherId" key.
                intent.putExtra("teacherId", teacherQuestionAndAnswerId);
                intent.putExtra("redirectSource", "splashActivity");
                startActivity(this, intent);

                finish();
                return;
            } else if (uri != null && activeId != null) {
                Intent intent = new Intent();
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.community.activedetail.ActiveDetailActivity");

                intent.putExtra("activeId", activeId);
                intent.putExtra("redirectSource", "splashActivity");
                startActivity(this, intent);

                finish();
                return;
            } else if (uri != null && topicId != null) {
                Intent intent = new Intent();
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.community.topicdetail.TopicDetailActivity");

                intent.putExtra("topicId", topicId);
                intent.putExtra("redirectSource", "splashActivity");
                startActivity(this, intent);

                finish();
                return;
            } else if (uri != null && viewPointId != null) {
                Intent intent = new Intent();
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.community.viewpointdetail.view.ViewPointActivity");

                intent.putExtra("viewPointId", viewPointId);
                intent.putExtra("redirectSource", "splashActivity");
                startActivity(this, intent);

                finish();
                // A link with none of these parameters falls through to the push and main-screen
                // checks.
                return;
            }

        }

        // Push routing only runs for a notification click whose custom content is non-empty.
        if (xgPushClickedResult != null && xgPushClickedResult.getCustomContent() != null && xgPushClickedResult.getCustomContent().length() != 0) {

            // The custom content is parsed as JSON into a PushMessage whose type picks the target.
            PushMessage pushMessage = GsonUtils.fromJson(xgPushClickedResult.getCustomContent(), PushMessage.class);
            // A network-course push opens its chapter list, and a question push opens the subject
            // tree; both pass the pushed id and name.
            if (pushMessage.getType() == MessagePushTypeEnum.NetCourse.getValue()) {
                Intent intent = new Intent();
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity");
                intent.putExtra("xg_subjectid", pushMessage.getId());
                intent.putExtra("xg_subject_name", pushMessage.getName());
                startActivity(this, intent);
                finish();
            } else if (pushMessage.getType() == MessagePushTypeEnum.Question.getValue()) {
                Intent intent = new Intent();
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.subject.activity.SubjectTreeActivity");
                intent.putExtra("xg_subjectid", pushMessage.getId());
                intent.putExtra("xg_subject_name", pushMessage.getName());
                startActivity(this, intent);
                finish();
            } else if (pushMessage.getType() == MessagePushTypeEnum.LiveCourse.getValue() || pushMessage.getType() == MessagePushTypeEnum.LiveStart.getValue()) {
                if (StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUserId())) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("studentId", UserManager.getInstance().getCurrentUserId());
                    params.put("liveId", pushMessage.getId());
                    // The commodity id is always empty, and a missing timetable id is sent as an
                    // empty string.
                    params.put("commodityId", "");
                    params.put("timeTableId", StringUtil.isNotEmpty(pushMessage.getTimeTableId()) ? pushMessage.getTimeTableId() : "");
                    RequestParamsUtil.fillUserId(params);
                    // The result comes back through a Handler: arg2 carries the status, which this
                    // code treats as success when 0, and obj carries the parsed LiveDetail.
                    WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_LIVEINFO, params, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    // A system error shows a dialog and returns, so neither a new
                                    // page nor finish follows.
                                    if (isSysErrorAndShowDialog(msg.arg2)) {
                                        return;
                                    }
                                    if (msg.arg2 == 0 && msg.obj != null) {
                                        LiveDetail dataInfo = (LiveDetail) msg.obj;

                                        // A live with no rooms goes to the main screen.
                                        if (dataInfo == null || dataInfo.getRooms() == null || dataInfo.getRooms().size() == 0) {
                                            gotoMain();
                                            return;
                                        }

                                        // 优先选择正在直播或未开始的房间
                                        Room room = null;
                                        // Picks the first room that is living or not started; for
                                        // rooms [Finished, NotStarted, Living] the NotStarted one
                                        // wins.
                                        for (Room r : dataInfo.getRooms()) {
                                            if (r.getLiveState() != LiveStateEnum.Finished && (r.getLiveState() == LiveStateEnum.Living || r.getLiveState() == LiveStateEnum.NotStarted)) {
                                                room = r;
                                                break;
                                            }
                                        }

                                        // If every room is finished, the first room is used.
                                        if (room == null) {
                                            room = dataInfo.getRooms().get(0);
                                        }

                                        room.setTeacherName(dataInfo.getLiveDto().getTeacherName());
                                        // The room is entered directly only when it is living, the
                                        // purchase flag equals the True value and the room has an
                                        // id; otherwise the detail page opens.
                                        if (room.getLiveState() == LiveStateEnum.Living && BooleanEnum.True.getValue() == dataInfo.getHasBuy() && StringUtil.isNotEmpty(room.getId())) {
                                            // InitCCLoginListenerUtil handles entry into the live
                                            // room, and this screen still finishes below.
                                            InitCCLoginListenerUtil.initCCListener(SplashActivity.this, room);

                                        } else {
                                            Intent intent = new Intent();

                                            intent.putExtra("targetActivity", "net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity");

                                            LiveEntity liveEntity = new LiveEntity();

                                            liveEntity.setLiveId(room.getLiveId());
                                            liveEntity.setLiveName(pushMessage.getName());
                                            liveEntity.setTimeTableId(pushMessage.getTimeTableId());
                                            intent.putExtra("liveEntity", liveEntity);
                                            startActivity(SplashActivity.this, intent);
                                        }

                                        finish();
                                    } else {
                                        // A non-zero status or an empty result sends the user to
                                        // the main screen.
                                        gotoMain();
                                    }
                                }
                            }, 0,
                            new TypeToken<LiveDetail>() {
                            });
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("targetActivity", "net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity");
                    LiveEntity liveEntity = new LiveEntity();
                    liveEntity.setLiveId(pushMessage.getId());
                    liveEntity.setLiveName(pushMessage.getName());
                    liveEntity.setTimeTableId(pushMessage.getTimeTableId());
                    intent.putExtra("liveEntity", liveEntity);
                    startActivity(this, intent);
                    finish();
                }
            } else {
                // Push types with no route here fall back to the main screen.
                gotoMain();
            }
        } else {
            // Reached when there is no push click or its content is empty.
            gotoMain();
        }
    }

    /**
     * Opens the main screen on its first tab and finishes the splash.
     */
    private void gotoMain() {
        Intent intent = new Intent();
        intent.putExtra("targetActivity", "net.ralrivel.wepass.function.main.activity.MainActivity");
        intent.putExtra("tabIndex", 0);
        startActivity(this, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is returned unhandled without reaching the superclass, so the default back
        // handling is not started from here; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
