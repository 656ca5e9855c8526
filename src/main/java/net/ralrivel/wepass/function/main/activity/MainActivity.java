/*
 * Hosts the app's five bottom tabs in a pager that does not swipe, and drives the header, the area
 * filter and the startup network checks around them. onCreate reads an optional "tabIndex" extra
 * and builds the fragment list and pager in initView. onTabChange then brings the radio buttons
 * and the header in line with the chosen page, and both page changes and tab clicks lead back to
 * it. The chosen area lives in the "common_info" SharedPreferences under AREA_ID and AREA_NAME. It
 * is set by the user's pick, by the location lookup or by defaults, and initDataUpdateArea reports
 * it to the server as the user's area interest. Each onResume checks the learning objectives, the
 * unread message count and the periodic study report; every request reports back through a Handler
 * or an HttpResponseCallback.
 */
package net.ralrivel.wepass.function.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bokecc.live.view.NoScrollViewPager;
import com.google.gson.reflect.TypeToken;
import com.microquation.linkedme.android.LinkedME;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.dictionary.LessonSelectDialogModeMenu;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.commodity.NewMallFragment;
import net.ralrivel.wepass.function.commodity.activity.ShoppingCartActivity;
import net.ralrivel.wepass.function.find.fragment.FindFragment;
import net.ralrivel.wepass.function.lesson.dialog.LessonSelectTypeDialog;
import net.ralrivel.wepass.function.live.activity.ReplayLiveActivity;
import net.ralrivel.wepass.function.live.fragment.LiveLessonListFragment;
import net.ralrivel.wepass.function.main.entity.AutoCheckInInfo;
import net.ralrivel.wepass.function.main.entity.StudyPresentationEntity;
import net.ralrivel.wepass.function.main.fragment.MainFragment;
import net.ralrivel.wepass.function.main.widget.AutoCheckInDialog;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;
import net.ralrivel.wepass.function.main.widget.NewUserGiftDialog;
import net.ralrivel.wepass.function.main.widget.SelectAreaPopupDialog;
import net.ralrivel.wepass.function.main.widget.StudyPresentationDialog;
import net.ralrivel.wepass.function.study.fragment.Utils.LocationService;
import net.ralrivel.wepass.function.study.fragment.activity.LearningObjectivesActivity;
import net.ralrivel.wepass.function.study.fragment.activity.SettingMainActivity;
import net.ralrivel.wepass.function.study.fragment.entity.InfoEntity;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.entity.PreferentialEvenFindAllEntity;
import net.ralrivel.wepass.function.study.fragment.fragment.StudyMainFragment;
import net.ralrivel.wepass.function.study.fragment.listener.IsLoadingUserHeadImgListener;
import net.ralrivel.wepass.function.study.fragment.islistener.IsLoadMudifyUserInfoListener;
import net.ralrivel.wepass.function.study.fragment.islistener.IsUserInfoListener;
import net.ralrivel.wepass.function.study.fragment.listener.IsUpdateStudyMainFragmentListener;
import net.ralrivel.wepass.function.subject.fragment.SubjectListFragment;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.CacheManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.ApplicationInsideDownLoadApkUtil;
import net.ralrivel.wepass.utils.PreferenceService;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.VersionToUpdateUtil;

/**
 * 主界面
 */
public class MainActivity extends MainframeActivity {

    /**
     * Only the starting capacity of mFragments. The pager's page count comes from
     * mFragments.size(), but onTabSelect and onClick map indices 0 to 4 alone.
     */
    private static final int TAB_COUNT = 5;

    /**
     * Inflated in initView and passed to setContentView, so findViewById on the activity works
     * after that call.
     */
    private View mRootView;// activity根节点

    /**
     * Index of the tab shown: 0 home, 1 mall, 2 find, 3 live, 4 study, following the add order in
     * initView. onPageSelected compares against it to skip redundant onTabChange calls, and
     * onClick sends openType True only when it equals 2.
     */
    private int mCurrentMenuID = 0;

    // Fragment定义
    private List<MainBaseFragment> mFragments;
    /**
     * Set by onTabChange, and by the adapter when a restored page sits at the current index. Its
     * runtime type picks which header layout onTabChange applies.
     */
    private MainBaseFragment mCurrentFragment;// 当前Fragment

    // 首页
    private MainFragment mainFragment;

    // 学习
    private StudyMainFragment mStudyMainFragment;
    /**
     * Written from the first argument of fragmentCallback codes 3010 and 3011.
     */
    private int studyFragmentItemIndex;

    // 课程
    private SubjectListFragment mSubjectListFragment;

    // 直播课
    private LiveLessonListFragment mOpenLiveLessonListFragment;

    // 商城
    private NewMallFragment mMallFragment;

    // 发现
    private FindFragment mFindFragment;
    

    /**
     * Checked by onKeyDown: when it is non-null and visible, the back key hides it instead of
     * sending the task to the back.
     */
    private LinearLayout mStudyLayoutHeaderLeftButton;

    /**
     * Icon inside the header's right button; initTitleBar sets it to the shopping cart image once,
     * when the button is first inflated.
     */
    private ImageView mIvFilter;// 标题栏右侧按钮图标

    /**
     * 课程筛选
     */
    private LessonSelectTypeDialog lessonSelectTypeDlg;

    // tab
    private RadioButton mRadioButtonHome;
    /**
     * Tab buttons are bound to indices by onTabSelect (checked state) and onClick (pager
     * position): mall 1, find 2, live 3, mine 4.
     */
    private RadioButton mRadioButtonMall;
    private RadioButton mRadioButtonFind;
    private RadioButton mRadioButtonLive;
    private RadioButton mRadioButtonMine;


    // 版本更新
    private VersionToUpdateUtil versionToUpdateUtil;

    private ApplicationInsideDownLoadApkUtil downLoadApkUtil;

    /**
     * Registered from outside through setisLoadingUserHeadImgListener. fragmentCallback code 3012
     * calls it without a null check, so it must be set before that code arrives.
     */
    private IsLoadingUserHeadImgListener isLoadingUserHeadImgListener = null;// 加载头像
    // 加载学习主页Fragment
    private IsUpdateStudyMainFragmentListener isUpdateStudyMainFragmentListener = null;

    /**
     * 当前地区文本
     */
    private TextView mTvCurrentArea;
    private TextView mTvPlayback;
    /**
     * 地区筛选
     */
    private RelativeLayout mLayoutSelectArea;
    /**
     * Built the first time showAreaDialog runs, then reused; its item list, starting selection and
     * click handler are fixed at that moment.
     */
    private SelectAreaPopupDialog mSelectAreaPopupDialog;

    /**
     * Created on the first call to showCompleteStudySettingDialog and kept for later calls.
     */
    private CommenUseAlertDialog mAlertDialog;

    /**
     * Set to true when the area list request started by loadAreaData returns, whether or not it
     * succeeded. The location callback then leaves the stored area alone, so a pick made by hand
     * is not overwritten by the located province.
     */
    private boolean isAreaDialogBeforeLocate;// 标识是否在定位之前进入了地区选择dialog

    /**
     * Index in the cached area list of the chosen area. It starts at 0, so when the stored name
     * matches no entry the first area is preselected.
     */
    private int mAreaDialogSelectIndex;

    /**
     * 标题栏右侧按钮
     */
    private LinearLayout mLayoutHeaderRightButton;
    /**
     * Anchor view for the study report popup, found in initView.
     */
    private View topLine;
    /**
     * Obtained from the application only when no AREA_ID is stored, in initCurrentCity.
     */
    private LocationService locationService;
    /**
     * Page container; setCurrentItem is called from onTabChange, onNewIntent and the tab clicks.
     */
    private NoScrollViewPager mVpFragmentContainer;

    /**
     * The tab index is read before initView, so the first setCurrentItem and onTabChange inside
     * initView already use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 软键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 将当前Activity添加到栈内
        ActivityManager.getInstance().setMainActivity(this);
        // 获取要显示的tab
        if (getIntent().hasExtra("tabIndex")) {
            // Without the extra the field stays 0. The value is used directly as an index into
            // mFragments by onTabChange, so it must lie between 0 and 4.
            mCurrentMenuID = getIntent().getIntExtra("tabIndex", 0);
        }
        // 初始化
        initView();
        // 版本更新 main
        versionToUpdateUtil = new VersionToUpdateUtil(MainActivity.this, "main");
        versionToUpdateUtil.getUpdateInformation();
        // Both header left buttons go to onClick: the default one opens SettingMainActivity and
        // the custom one opens ReplayLiveActivity.
        mLayoutHeaderLeftCustomsButton.setOnClickListener(this);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);

        // 加载新手礼包
        if (UserManager.getInstance().getCurrentUser() != null) {
            // Only a logged-in user whose getHasGetGift is false starts the gift flow.
            // initDataPreferentialEventFindUserHas sets the flag on the user when the server says
            // the gift is not available, so later launches skip it.
            if (!UserManager.getInstance().getCurrentUser().getHasGetGift()) {
                newUserGetGift();
            }
        }
        // 保存登录用户学习天数
        saveTheLearningDays();
    }

    /**
     * Runs each time the activity comes to the front, so these requests repeat on every return to
     * this screen, not just at launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 用户学习目标、兴趣是否完成
        checkUserLearningObjectivesIsComplete();

        // 查询关于用户的未读消息数
        checkUnreadInfo();

        LinkedME.getInstance().setImmediate(true);
        // 加载学情展示dialog
        String showtime = preference.getString("USER_PRESENTATION_IN_" + UserManager.getInstance().getCurrentUserId(), "");
        // Shows the report when it was never shown or when DateUtils.getDays between today and the
        // stored date is 7 or more; for example, last shown on day D, it is skipped on D+6 and
        // requested again on D+7.
        if (StringUtil.isEmpty(showtime) || DateUtils.getDays(DateUtils.getStringDateShort(), showtime) >= 7) {
            initStudyPresentationDialog();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras instead of those from the first
        // launch.
        setIntent(intent);
        // An intent without "tabIndex" switches to tab 0.
        mCurrentMenuID = intent.getIntExtra("tabIndex", 0);
        // mCurrentMenuID is already updated, so the onPageSelected fired by this call sees an
        // equal index and does nothing. The explicit onTabChange below applies the header and
        // button state.
        mVpFragmentContainer.setCurrentItem(mCurrentMenuID);
        onTabChange(mCurrentMenuID);
    }

    /**
     * 初始化
     */
    private void initView() {
        mRootView = View.inflate(this, R.layout.activity_main, null);
        setContentView(mRootView);

        topLine = mRootView.findViewById(R.id.top_line);
        // 添加fragment
        mFragments = new ArrayList<MainBaseFragment>(TAB_COUNT);
        mFragments.add(mainFragment = new MainFragment());

        mFragments.add(mMallFragment = new NewMallFragment());
        mFragments.add(mFindFragment = new FindFragment());
        // The live list tab is created through its factory with BooleanEnum.True's value as its
        // argument.
        mFragments.add(mOpenLiveLessonListFragment = LiveLessonListFragment.newInstance(BooleanEnum.True.getValue()));
        mFragments.add(mStudyMainFragment = new StudyMainFragment());


        // 底部tab
        mRadioButtonHome = (RadioButton) findViewById(R.id.main_home);
        mRadioButtonHome.setOnClickListener(this);

        mRadioButtonMall = (RadioButton) findViewById(R.id.main_mall);
        mRadioButtonMall.setOnClickListener(this);

        mRadioButtonFind = (RadioButton) findViewById(R.id.main_find);
        mRadioButtonFind.setOnClickListener(this);

        mRadioButtonLive = (RadioButton) findViewById(R.id.main_live);
        mRadioButtonLive.setOnClickListener(this);

        mRadioButtonMine = (RadioButton) findViewById(R.id.main_my);
        mRadioButtonMine.setOnClickListener(this);


        // fragment容器
        mVpFragmentContainer = (NoScrollViewPager) findViewById(R.id.vp_fragment_container);
        // A limit of 5 covers all five pages, so the pager keeps every page created instead of
        // destroying those far from the current one.
        mVpFragmentContainer.setOffscreenPageLimit(5);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mVpFragmentContainer.setAdapter(pagerAdapter);

        // The first page is set before the change listener is attached, so it does not go through
        // onPageSelected; onTabChange at the end of initView applies it instead.
        mVpFragmentContainer.setCurrentItem(mCurrentMenuID);

        mVpFragmentContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // onTabChange calls setCurrentItem itself after updating mCurrentMenuID. The
                // resulting callback therefore sees the same index, which keeps the two from
                // calling each other in a loop.
                if (position != mCurrentMenuID) {
                    onTabChange(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 地区筛选
        mLayoutSelectArea = (RelativeLayout) findViewById(R.id.layout_area);
        mLayoutSelectArea.setOnClickListener(this);
        mTvCurrentArea = (TextView) mLayoutSelectArea.findViewById(R.id.tv_area);
        // An empty AREA_NAME shows the default area string resource instead.
        String selectedArea = getSharedPreferences("common_info", Context.MODE_PRIVATE).getString(
                "AREA_NAME", "");
        String areaId = getSharedPreferences("common_info", Context.MODE_PRIVATE).getString("AREA_ID", "");
        mTvCurrentArea.setText(StringUtil.isEmpty(selectedArea) ? WepassApplication.getInstance().getText(R.string.common_default_area)
                : selectedArea);
        // 如果ID为空，就定位当前城市
        if (StringUtil.isEmpty(areaId)) {
            initCurrentCity();
        } else {
            initDataUpdateArea();
        }
        // 标题栏
        initTitleBar();
        // Must come after initTitleBar, because onTabChange sets the visibility of
        // mLayoutHeaderRightButton, which initTitleBar creates.
        onTabChange(mCurrentMenuID);
    }

    // 标题栏
    private void initTitleBar() {
        // The button is inflated and added only once; later calls, such as from fragmentCallback
        // code 3010, reuse it.
        if (mLayoutHeaderRightButton == null) {
            mLayoutHeaderRightButton = (LinearLayout) View.inflate(MainActivity.this, R.layout.common_header_right_layout, null);
            mLayoutHeaderRightButton.setOnClickListener(this);
            setHeaderRightButtonLayout(mLayoutHeaderRightButton);
            mIvFilter = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
            mIvFilter.setImageResource(R.mipmap.shopping_cart);
        }
    }

    /**
     * 加载学习模块的内容菜单
     */
    public void loadLessonFragment() {
        // Only clears the selected state of all five tab buttons.
        deSelected();
    }


    /**
     * Central tab switch. The index must be valid for mFragments, otherwise get throws. Each
     * branch sets only some header views, so views a branch leaves alone keep the state set by the
     * tab shown before; the mall branch, for example, leaves the left default and right buttons
     * unchanged.
     */
    public void onTabChange(int index) {
        mCurrentFragment = mFragments.get(index);
        mCurrentMenuID = index;
        // The radio button is checked before the null check, so the tab bar shows the index even
        // if its slot is empty.
        onTabSelect(mCurrentMenuID);

        // Nothing else changes for an empty slot: the pager and header stay as they were.
        if (mCurrentFragment == null) {
            return;
        }

        mVpFragmentContainer.setCurrentItem(index);

        // 首页
        if (mCurrentFragment instanceof MainFragment) {
            // Home hides the shared header and shows the area filter in its place.
            mLayoutHeaderRootView.setVisibility(View.GONE);
            mLayoutSelectArea.setVisibility(View.VISIBLE);
            mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
            mLayoutHeaderRightButton.setVisibility(View.GONE);
        } else if (mCurrentFragment instanceof NewMallFragment) {
            // Mall shows the area filter and hides the shared header.
            mLayoutHeaderRootView.setVisibility(View.GONE);
            mLayoutSelectArea.setVisibility(View.VISIBLE);
            mLayoutHeaderRootView.setVisibility(View.GONE);
        } else if (mCurrentFragment instanceof LiveLessonListFragment) {
            // The live tab shows the header with its title and the cart button, and reloads the
            // fragment's data and live list on every switch to this tab.
            mLayoutSelectArea.setVisibility(View.GONE);
            mLayoutHeaderLeftCustomsButton.setVisibility(View.GONE);
            mLayoutHeaderRootView.setVisibility(View.VISIBLE);
            mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
            mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
            mTvHeaderTitle.setText(R.string.live_lesson);
            mOpenLiveLessonListFragment.initData();
            mOpenLiveLessonListFragment.initLiveList();
        } else if (mCurrentFragment instanceof StudyMainFragment) {
            // The study tab hides both the header and the area filter; fragmentCallback code 3010
            // can then show the settings button.
            mLayoutHeaderRootView.setVisibility(View.GONE);
            mLayoutSelectArea.setVisibility(View.GONE);
        } else if (mCurrentFragment instanceof FindFragment) {
            // 发现
            mLayoutHeaderRootView.setVisibility(View.VISIBLE);
            mLayoutSelectArea.setVisibility(View.GONE);
            mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
            mLayoutHeaderRightButton.setVisibility(View.GONE);
            mLayoutHeaderLeftCustomsButton.setVisibility(View.GONE);
            mTvHeaderTitle.setText(R.string.find);

        }
    }

    /**
     * 底部标签的选择
     *
     * @param index
     */
    private void onTabSelect(int index) {
        // Maps the index to a button; any index other than 0 to 3, including out-of-range values,
        // checks the mine button.
        if (index == 0) {
            mRadioButtonHome.setChecked(true);
        } else if (index == 1) {
            mRadioButtonMall.setChecked(true);
        } else if (index == 2) {
            mRadioButtonFind.setChecked(true);
        } else if (index == 3) {
            mRadioButtonLive.setChecked(true);
        } else {
            mRadioButtonMine.setChecked(true);
        }

    }

    /**
     * 登录成功之后广播接收者要做的动作
     */
    @Override
    protected void login() {
        // Requires isUpdateStudyMainFragmentListener to be registered already, since it is called
        // directly.
        isUpdateStudyMainFragmentListener.UpdateStudyMainFragment();
    }

    /**
     * 退出成功之后广播接收者要做的动作
     */
    @Override
    protected void logout() {
        // Starts as null so that a failed query below still clears the cached objectives.
        List<LearningObjectiveData> learningObjectiveDatas = null;

        LearningObjectivesDao learningObjectivesDao = new LearningObjectivesDao();
        try {
            // Reloads the learning objectives stored on the device into the cache. If the query
            // throws, null is cached, which checkUserLearningObjectivesIsComplete treats as
            // incomplete for a logged-out user.
            learningObjectiveDatas = learningObjectivesDao.findAllListenObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CacheDataManager.getInstance().setLearningObjectiveDatas(learningObjectiveDatas);
        isUpdateStudyMainFragmentListener.UpdateStudyMainFragment();
    }

    /*
     * 新用户礼包
     */
    private void newUserGetGift() {
        // First of two chained requests: this one lists the events with type "1", and on a
        // non-empty result the second asks whether the user already has the first of them.
        Map<String, String> requestParams = RequestParamsUtil.getParamsMapper();
        requestParams.put("type", "1");
        // 展示加载中的dialog
        LoadingProgressDialog.showLoadingProgressDialog(this);
        WepassHttpUtil.sendAsyncPostRequest("education.preferentialEven.findAll", requestParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // isSysErrorAndShowDialog handles and reports system errors. Any other non-zero
                // code, or a missing body, stops here without a message.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return; // 发生异常时，不再处理后续逻辑
                }
                if (msg.arg2 != 0 || msg.obj == null) {
                    return;
                }

                List<PreferentialEvenFindAllEntity> list = (List<PreferentialEvenFindAllEntity>) msg.obj;
                if (list == null || list.isEmpty()) {
                    return;
                }

               // The list is non-empty here, which the next method needs because it reads element
               // 0.
               initDataPreferentialEventFindUserHas(list);

            }
        }, 0, new TypeToken<List<PreferentialEvenFindAllEntity>>() {
        });
    }

    /**
     * 加载新手礼包
     *
     * @param list
     */
    private void initDataPreferentialEventFindUserHas(final List<PreferentialEvenFindAllEntity> list) {
        // Only the first event's id is asked about, while the gift dialog later receives the whole
        // list.
        Map<String, String> requestParams = RequestParamsUtil.getParamsMapper();
        requestParams.put("type", "1");
        // Needs a logged-in user, which onCreate checks before starting this chain.
        requestParams.put("userId", UserManager.getInstance().getCurrentUser().getId());
        requestParams.put("eventId", list.get(0).getPreferentialEventId());
        WepassHttpUtil.sendAsyncPostRequest("education.preferentialEvent.findUserHas", requestParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return; // 发生异常时，不再处理后续逻辑
                }
                if (msg.arg2 != 0 || msg.obj == null) {
                    return;
                }

                InfoEntity info = (InfoEntity) msg.obj;
                if (info == null) {
                    return;
                }

                // Code 0 shows the gift dialog. Any other code marks the user as having the gift
                // and saves the user under "userLoginInfo", so onCreate does not ask again.
                switch (info.getCode()) {
                    case 0:
                        NewUserGiftDialog newUserGiftDialog = new NewUserGiftDialog(MainActivity.this, list);
                        newUserGiftDialog.show();

                        break;
                    default:
                        User user = UserManager.getInstance().getCurrentUser();
                        user.setHasGetGift(true);
                        MainActivity.this.preference.save("userLoginInfo", user);
                        break;

                }

            }
        }, 0, InfoEntity.class);


    }

    /**
     * 加载数据
     */
    private void loadAreaData() {
        // Uses the cached area list when present; only an absent or empty cache triggers a fetch
        // with a loading dialog.
        if (CacheDataManager.getInstance().getAreaList() == null || CacheDataManager.getInstance().getAreaList().isEmpty()) {
            // 展示加载中的dialog
            LoadingProgressDialog.showLoadingProgressDialog(this);
            WepassHttpUtil.sendAsyncPostRequest(Urls.GET_LOCALELIST_URL, null, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    LoadingProgressDialog.cancelLoadingDialog();

                    // Set before the result is checked, so even a failed fetch stops a later
                    // location result from overwriting the area.
                    isAreaDialogBeforeLocate = true;

                    // On a non-zero code no dialog appears and the cache stays empty, so the next
                    // tap fetches again.
                    if (msg.arg2 == 0) {
                        List<BaseEntity> areas = (List<BaseEntity>) msg.obj;
                        CacheDataManager.getInstance().setAreaList(areas);
                        showAreaDialog();
                    }
                }
            }, 0, new TypeToken<List<BaseEntity>>() {
            });

        } else {
            showAreaDialog();
        }
    }

    private void showAreaDialog() {
        // Returns quietly when no areas are cached.
        List<BaseEntity> areaList = CacheDataManager.getInstance().getAreaList();
        if (areaList == null || areaList.isEmpty()) {
            return;
        }

        if (mSelectAreaPopupDialog == null) {
            mSelectAreaPopupDialog = new SelectAreaPopupDialog(this, 1);
            final SelectAreaPopupDialog selectAreaPopupDialog = mSelectAreaPopupDialog;
            // Falls back to "北京市" when no name is stored. The loop finds that name's index by
            // exact match; when nothing matches, the index keeps its earlier value.
            String commonBookName = getSharedPreferences("common_info", Context.MODE_PRIVATE).getString("AREA_NAME",
                    "北京市");
            if (StringUtil.isNotEmpty(commonBookName)) {
                for (int i = 0; i < areaList.size(); i++) {
                    if (commonBookName.equals(areaList.get(i).getName())) {
                        mAreaDialogSelectIndex = i;
                        break;
                    }
                }
            }
            selectAreaPopupDialog.setItems(CacheDataManager.getInstance().getAreaList(), mAreaDialogSelectIndex,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 本次点击的选项和上次不同, 清空数据并更新地区
                            if (mAreaDialogSelectIndex != which && mAreaDialogSelectIndex != -1) {
                                // 清空班级
                                CacheDataManager.getInstance().setCurrentProfessionLevel(null);
                                // 清空学科
                                CacheDataManager.getInstance().setCurrentSubject(null);
                                // Runs only for a pick that differs from the current one; picking
                                // the same area just dismisses. The cached level and subject have
                                // been cleared above, and now the index, the label and the stored
                                // AREA_ID and AREA_NAME follow the new area.
                                mAreaDialogSelectIndex = which;
                                BaseEntity e = (BaseEntity) CacheDataManager.getInstance().getAreaList().get(mAreaDialogSelectIndex);
                                String name = e.getName();
                                String id = e.getId();
                                mTvCurrentArea.setText(name);
                                SharedPreferences.Editor ed = getSharedPreferences("common_info", Context.MODE_PRIVATE).edit();
                                ed.putString("AREA_ID", id);
                                ed.putString("AREA_NAME", name);
                                // initDataUpdateArea reads AREA_ID and AREA_NAME back from these
                                // preferences, so they must be written before it is called below.
                                ed.commit();
                                // 还原班级
                                CacheDataManager.getInstance().setSelectProfessionLevelIndex(-1);
                                // 还原学科
                                CacheDataManager.getInstance().setSelectSubjectIndex(-1);
                                // 发送地址改变通知
                                sendBroadcast("broadcast.area.change.action");
                                // 保存地区
                                initDataUpdateArea();
                            }
                            // Dismisses on every click, including a repeat of the current area.
                            selectAreaPopupDialog.dismiss();
                        }
                    });
        }
        // The content layout's window position gives the y offset, so the popup opens at the top
        // edge of the content area, below the header.
        int[] location = new int[2];
        getLayoutContent().getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        mSelectAreaPopupDialog.showAtLocation(getLayoutContent(), Gravity.TOP, 0, location[1], 0);
    }

    /**
     * 加载关于用户的未读消息数
     */
    private void checkUnreadInfo() {
        // 展示加载中的dialog
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // Sends the current user id as studentId. The loading dialog shown above is cancelled
        // first thing in the handler, whatever the result.
        Map<String, String> requestParams = RequestParamsUtil.getParamsMapper();
        requestParams.put("studentId", UserManager.getInstance().getCurrentUserId());
        String url = "education.message.findMessageNum";
        WepassHttpUtil.sendAsyncPostRequestData(url, requestParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 取消加载中的dialog
                LoadingProgressDialog.cancelLoadingDialog();

                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return; // 发生异常时，不再处理后续逻辑
                }

                // On success the body must be a decimal integer string, since parseInt throws
                // otherwise; any other code stores 0, so a failed request resets the count.
                if (msg.arg2 == 0) {
                    String unReadNum = (String) msg.obj;
                    preference.save("UNREAD_INFO", Integer.parseInt(unReadNum));
                } else {
                    preference.save("UNREAD_INFO", 0);
                }
                // Both fragments refresh after the count is saved, so they can read the new
                // UNREAD_INFO value.
                if (mStudyMainFragment != null) {
                    mStudyMainFragment.updateMessage();
                }
                if (mainFragment != null) {
                    mainFragment.refreshData();
                }
            }
        }, 0, String.class);

    }

    /**
     * 加载筛选布局
     *
     */
    public void loadLessonData(LessonSelectDialogModeMenu modelValue) {
        // The filter dialog is built once. Its finish button keeps the selected values, broadcasts
        // "broadcast.level.change.action" to local receivers and closes the dialog.
        if (lessonSelectTypeDlg == null) {
            lessonSelectTypeDlg = new LessonSelectTypeDialog(this);
            lessonSelectTypeDlg.finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    lessonSelectTypeDlg.holdSelectedValue();
                    // 发送级别改变的广播
                    sendBroadcast("broadcast.level.change.action");
                    lessonSelectTypeDlg.dismiss();
                }
            });
            lessonSelectTypeDlg.initData();
        }
        int[] location = new int[2];
        getLayoutContent().getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        // The mode is set on every call, so the one dialog instance can switch between menu modes.
        lessonSelectTypeDlg.setDialogMode(modelValue);
        lessonSelectTypeDlg.showAtLocation(getLayoutContent(), Gravity.TOP, 0, location[1]);
        // The header's left custom button is hidden while the filter is shown.
        mLayoutHeaderLeftCustomsButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below then dispatch on the view's
        // id.
        super.onClick(v);    
        if (v.getId() == mLayoutSelectArea.getId()){
            // 筛选地区
            loadAreaData();
        }else if (v.getId() == mBtnHeaderLeftDefaultButton.getId()){
            this.startActivity(new Intent(this, SettingMainActivity.class));
        }else if (v.getId()==mLayoutHeaderRightButton.getId()){
            Intent intent1=new Intent();
            intent1.setClass(this, ShoppingCartActivity.class);
            this.startActivity(intent1);


        }else if (v.getId()==mLayoutHeaderLeftCustomsButton.getId()){
            Intent replayLive = new Intent(this, ReplayLiveActivity.class);
            // Only tab index 2 sends openType True; every other tab sends False.
            if (mCurrentMenuID == 2) {
                replayLive.putExtra("openType", BooleanEnum.True.getValue());
            } else {
                replayLive.putExtra("openType", BooleanEnum.False.getValue());
            }
            this.startActivity(replayLive);
        }

        else if (v.getId() == mRadioButtonHome.getId()) {
            // Each tab branch clears the selected state on all buttons, marks the tapped one and
            // moves the pager. onPageSelected then calls onTabChange when the index differs from
            // mCurrentMenuID.
            deSelected();
            mRadioButtonHome.setSelected(true);
            mVpFragmentContainer.setCurrentItem(0);
        } else if (v.getId() == mRadioButtonMall.getId()) {
            deSelected();
            mRadioButtonMall.setSelected(true);
            mVpFragmentContainer.setCurrentItem(1);
        } else if (v.getId() == mRadioButtonFind.getId()) {
            deSelected();
            mRadioButtonFind.setSelected(true);
            mVpFragmentContainer.setCurrentItem(2);
        } else if (v.getId() == mRadioButtonLive.getId()) {
            deSelected();
            mRadioButtonLive.setSelected(true);
            mVpFragmentContainer.setCurrentItem(3);
        } else if (v.getId() == mRadioButtonMine.getId()) {
            deSelected();
            mRadioButtonMine.setSelected(true);
            mVpFragmentContainer.setCurrentItem(4);
        }
    }

    /**
     * Clears the selected state, which is separate from the radio checked state that onTabSelect
     * sets.
     */
    private void deSelected() {
        mRadioButtonHome.setSelected(false);
        mRadioButtonMall.setSelected(false);
        mRadioButtonFind.setSelected(false);
        mRadioButtonLive.setSelected(false);
        mRadioButtonMine.setSelected(false);
    }

    /**
     * Codes sent by child fragments. 3010 switches the header to the study form: it makes sure the
     * title bar exists, hides the area filter and cart, and shows the settings button. 3011 hides
     * the title text, 3012 asks for the avatar to reload, 3017 starts the Intent given as the
     * first argument, and 3016 refreshes the study fragment. For 3010 and 3011 the first argument
     * must be an Integer, or the cast throws. Any other code is ignored.
     */
    @Override
    public void fragmentCallback(int arg0, Object... arg1) {
        if (3010 == arg0) {
            studyFragmentItemIndex = (Integer) arg1[0];
            // 首页标题栏
            initTitleBar();
            mLayoutSelectArea.setVisibility(View.GONE);
            // 显示设置
            mBtnHeaderLeftDefaultButton.setVisibility(View.VISIBLE);
            mLayoutHeaderRightButton.setVisibility(View.GONE);
        } else if (3011 == arg0) {
            studyFragmentItemIndex = (Integer) arg1[0];
            mTvHeaderTitle.setVisibility(View.GONE);
        } else if (3012 == arg0) {
            isLoadingUserHeadImgListener.loadingUserHeadImg();
        } else if (3017 == arg0) {
            startActivity(this, (Intent) arg1[0]);
        } else if (arg0 == 3016) {
            isUpdateStudyMainFragmentListener.UpdateStudyMainFragment();
        }
    }

    public void setisLoadingUserHeadImgListener(IsLoadingUserHeadImgListener isLoadingUserHeadImgListener) {
        this.isLoadingUserHeadImgListener = isLoadingUserHeadImgListener;
    }

    public void setIsUpdateStudyMainFragmentListener(IsUpdateStudyMainFragmentListener isUpdateStudyMainFragmentListener) {
        this.isUpdateStudyMainFragmentListener = isUpdateStudyMainFragmentListener;
    }

    private IsUserInfoListener isUserInfoListener;

    private IsLoadMudifyUserInfoListener isLoadMudifyUserInfoListener;

    /**
     * Stores the listener only; this class never calls it.
     */
    public void setisUserInfoListener(IsUserInfoListener isUserInfoListener) {
        this.isUserInfoListener = isUserInfoListener;
    }

    public void setisLoadMudifyUserHeadImgListener(IsLoadMudifyUserInfoListener isLoadMudifyUserInfoListener) {
        this.isLoadMudifyUserInfoListener = isLoadMudifyUserInfoListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops caching and closes the database. Any exception is swallowed, and super.onDestroy
        // has already run, so teardown finishes either way.
        try {
            CacheManager.getInstance().stopCaching();
            // 关闭数据库
            DbOpenHelper.getInstance().close();
        } catch (Exception e) {

        }
    }

    // 定位当前城市，并设置城市名和id
    private void initCurrentCity() {
        // The shared location service comes from the application object. The listener is
        // registered before start so that the first result reaches mListener.
        locationService = (LocationService) ((WepassApplication) MainActivity.this.getApplication()).locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    // 监听百度定位回调
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation arg0) {
            // A null result or location type 167 is handled like a failed lookup: the stored or
            // default area is reported instead.
            if (arg0 == null || arg0.getLocType() == 167) {
                initDataUpdateArea();
                return;
            }
            // The province name is later compared to area names by exact string equality.
            final String proviceStr = arg0.getProvince();
            // The province is matched only when the area list has to be fetched. With a cached
            // list the stored or default area is reported and the located province is not used.
            if (CacheDataManager.getInstance().getAreaList() == null || CacheDataManager.getInstance().getAreaList().isEmpty()) {
                // 获取地区列表
                WepassHttpUtil.sendAsyncPostRequest("education.areaList", null, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // Cancels any loading dialog, although this path does not show one.
                        LoadingProgressDialog.cancelLoadingDialog();

                        if (msg.arg2 == 0) {
                            List<BaseEntity> areas = (List<BaseEntity>) msg.obj;
                            CacheDataManager.getInstance().setAreaList(areas);
                            // 地区筛选框在定位之前出现过时，避免覆盖已选地区
                            if (isAreaDialogBeforeLocate) {
                                return;
                            }
                            boolean isLocationSuccess = false;
                            // The first area whose name equals the province is stored, reported
                            // and broadcast as "broadcast.area.change.action", and the label is
                            // set. When the label view is null the loop goes on instead of
                            // returning.
                            for (BaseEntity area : areas) {
                                if (area.getName().equals(proviceStr)) {
                                    isLocationSuccess = true;
                                    SharedPreferences.Editor ed = getSharedPreferences("common_info", Context.MODE_PRIVATE).edit();
                                    ed.putString("AREA_NAME", proviceStr);
                                    ed.putString("AREA_ID", area.getId());
                                    ed.commit();
                                    initDataUpdateArea();
                                    // 发送地址改变通知
                                    sendBroadcast("broadcast.area.change.action");
                                    // 在首界面中设置对应的地区
                                    if (mTvCurrentArea != null) {
                                        mTvCurrentArea.setText(proviceStr);
                                        return;
                                    }
                                }
                            }
                            // 定位到的城市不在地区列表中，则默认地区设为北京
                            if (!isLocationSuccess && mTvCurrentArea != null) {
                                // With no match only the label changes; the preferences are left
                                // as they were, so initDataUpdateArea reports whatever is stored,
                                // or its getString defaults when the keys are absent.
                                mTvCurrentArea.setText("北京市");
                                initDataUpdateArea();
                            }

                        }
                    }
                }, 0, new TypeToken<List<BaseEntity>>() {
                });
            } else {
                initDataUpdateArea();
            }

        }
    };

    /**
     * 将当前地区保存为用户的学习兴趣
     */
    private void initDataUpdateArea() {
        // json传送参数下内容
        List<Object> data = new ArrayList<Object>();
        // Builds a one-item content list that describes the area. The request later wraps it as
        // {userId, data: [{type: Area, content: [{id, name}]}]}, for example with the name "北京市"
        // and its stored id.
        List<LearningObjective> learingList = new ArrayList<LearningObjective>();
        LearningObjective learning = new LearningObjective();
        // When no AREA_ID is stored, the fixed default id given here is sent, paired with the
        // default name below.
        learning.setId(WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE)
                .getString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a"));
        learning.setName(WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE)
                .getString("AREA_NAME", "北京市"));
        learingList.add(learning);
        // 地区
        LearningObjectiveData losdata = new LearningObjectiveData();
        losdata.setType(LearningObjectiveTypeEnum.Area.getValue());
        losdata.setContent(learingList);
        data.add(losdata);
        // userId
        String strVid = AppContext.getInstance().getPreference().getString("VISITOR_ID", "");
        // Uses the logged-in user's id when present, otherwise the stored VISITOR_ID, which falls
        // back to an empty string.
        String isUserIdForUse = StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUserId()) ? UserManager.getInstance().getCurrentUserId() : strVid;
        // 传送给服务端的参数
        Map<String, Object> par = new HashMap<String, Object>();
        par.put("userId", isUserIdForUse);
        par.put("data", data);
        String params = GsonUtils.toJson(par);
        // 放入json参数体
        Map<String, String> requestParams = new HashMap<String, String>();
        // The whole JSON string goes to the server as the single form field "data".
        requestParams.put("data", params);
        // 发送请求
        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL, requestParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The response body is ignored; only system errors are reported.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return; // 发生异常时，不再处理后续逻辑
                }
            }
        }, 0, CommonEntity.class);
    }

    @Override
    protected void showLoadingLayout(int showStatus) {
        // Delegates to the base class unchanged.
        super.showLoadingLayout(showStatus);
    }

    /**
     * 学情展示
     */
    private void initStudyPresentationDialog() {
        // Only a logged-in user whose getHasQk equals 1 gets the report; everyone else returns
        // before any request.
        if (UserManager.getInstance().getCurrentUser() == null || UserManager.getInstance().getCurrentUser().getHasQk() != 1) {
            return;
        }
        // 传递参数
        Map<String, String> requestParams = RequestParamsUtil.getParamsMapper();
        requestParams.put("userId", UserManager.getInstance().getCurrentUserId());

        WepassHttpUtil.sendAsyncPostRequest(Urls.STUDY_PRESENTATION, requestParams, new HttpResponseCallback() {

            @Override
            public void onSuccess(String rawResult, Map<String, String> headers, HttpMessage result, Object parserResult) {
                // On a reported error nothing is shown and no date is saved, so the next onResume
                // tries again.
                if (isSysErrorAndShowDialog(result.code)) {
                    return; // 发生异常时，不再处理后续逻辑
                }
                // The body is parsed as StudyPresentationEntity, the class passed to the request.
                StudyPresentationEntity studyEntity = (StudyPresentationEntity) parserResult;
                StudyPresentationDialog studyPresentationDialog = new StudyPresentationDialog(MainActivity.this, studyEntity);
                int[] location = new int[2];
                topLine.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                studyPresentationDialog.setClippingEnabled(false);
                // The popup is positioned using topLine's getY() relative to its parent, with
                // clipping off so it can reach past the window's bounds.
                studyPresentationDialog.showAtLocation(topLine, Gravity.TOP, 0, (int) topLine.getY());
                // 记录弹出日期
                preference.save("USER_PRESENTATION_IN_" + UserManager.getInstance().getCurrentUserId(),
                        DateUtils.getStringDateShort());

                // 记录该次弹框为哪位用户弹出
                preference.save("CURRENT_PRESENTATION_IN_USER_", UserManager.getInstance().getCurrentUserId());
            }

            @Override
            public void onFailure(String rawResult, HttpMessage result) {
            }
        }, StudyPresentationEntity.class);
    }

    /**
     * 保存学习天数
     */
    private void saveTheLearningDays() {
        // Reports study activity at most once a day per user on this device. currentUserId must
        // not be null, since equals is called on it. The key CURRENT_CHECK_IN_USER is shared with
        // autoCheckIn.
        PreferenceService preference = AppContext.getInstance().getPreference();
        final String currentUserId = UserManager.getInstance().getCurrentUserId();
        String lastCheckInUser = preference.getString("CURRENT_CHECK_IN_USER", "");

        String lastStudyDate = preference.getString("USER_SAVE_STUDY_DATE_IN_" + currentUserId, "");
        final String today = DateUtils.getStringDateShort();
        // Example: user A saved today and user B then logs in on the same device.
        // CURRENT_CHECK_IN_USER holds A, so B's check gives true and a request is sent even if B's
        // date is also today.
        boolean needToSaveDay = !(currentUserId.equals(lastCheckInUser) && today.equals(lastStudyDate));
        if (needToSaveDay) {
            Map<String, String> requestParams = RequestParamsUtil.getParamsMapper();
            WepassHttpUtil.sendAsyncPostRequest(Urls.SAVE_STUDY_DAYS, requestParams, new HttpResponseCallback() {
                @Override
                public void onSuccess(String rawResult, Map<String, String> headers, HttpMessage result, Object parserResult) {
                    // 是否发生异常，并根据CODE提示用户异常信息
                    if (MainActivity.this.isSysErrorAndShowDialog(result.code)) {
                        return; // 发生异常时，不再处理后续逻辑
                    }

                    PreferenceService preference = AppContext.getInstance().getPreference();
                    // Both keys are written only after a successful response, so failures retry on
                    // the next onCreate.
                    preference.save("USER_SAVE_STUDY_DATE_IN_" + currentUserId, today);
                    preference.save("CURRENT_CHECK_IN_USER", currentUserId);
                }

                @Override
                public void onFailure(String rawResult, HttpMessage result) {
                }
            }, AutoCheckInInfo.class);
        }
    }

    /**
     * 自动签到
     */
    private void autoCheckIn() {
        // Same once-a-day-per-user gate as saveTheLearningDays, kept under its own USER_CHECK_IN_
        // date key, and an empty user id never checks in.
        PreferenceService preference = AppContext.getInstance().getPreference();
        final String currentUserId = UserManager.getInstance().getCurrentUserId();
        String lastCheckInUser = preference.getString("CURRENT_CHECK_IN_USER", "");

        String lastCheckInDate = preference.getString("USER_CHECK_IN_" + currentUserId, "");
        final String today = DateUtils.getStringDateShort();
        boolean needToCheckIn = !(currentUserId.equals(lastCheckInUser) && today.equals(lastCheckInDate));
        if (needToCheckIn && StringUtil.isNotEmpty(currentUserId)) {
            Map<String, String> requestParams = RequestParamsUtil.getParamsMapper();
            requestParams.put("studentId", currentUserId);
            // The device token stored as "xg_token" goes as deviceNum, or an empty string when
            // absent.
            requestParams.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));
            WepassHttpUtil.sendAsyncPostRequest(Urls.AUTO_CHECK_IN, requestParams, new HttpResponseCallback() {
                @Override
                public void onSuccess(String rawResult, Map<String, String> headers, HttpMessage result, Object parserResult) {
                    // 是否发生异常，并根据CODE提示用户异常信息
                    if (MainActivity.this.isSysErrorAndShowDialog(result.code)) {
                        return; // 发生异常时，不再处理后续逻辑
                    }

                    PreferenceService preference = AppContext.getInstance().getPreference();
                    // The stored date is read again inside the callback. If another check-in
                    // already recorded today while this request was pending, the dialog is
                    // skipped.
                    String lastCheckInDate = preference.getString("USER_CHECK_IN_" + currentUserId, "");
                    AutoCheckInInfo autoCheckInInfo = (AutoCheckInInfo) parserResult;

                    // Example: the stored date is yesterday and a user is logged in, so the dialog
                    // shows and then today is saved; a second response on the same day finds today
                    // stored and shows nothing.
                    boolean needToShowCheckInDialog = !today.equals(lastCheckInDate) && UserManager.getInstance().getCurrentUser() != null;
                    if (needToShowCheckInDialog) {
                        showAutoCheckInDialog(autoCheckInInfo);
                    }
                    preference.save("USER_CHECK_IN_" + currentUserId, today);
                    preference.save("CURRENT_CHECK_IN_USER", currentUserId);
                }

                @Override
                public void onFailure(String rawResult, HttpMessage result) {
                }
            }, AutoCheckInInfo.class);
        }
    }

    private void showAutoCheckInDialog(AutoCheckInInfo autoCheckInInfo) {
        // The dialog comes from AutoCheckInDialog.getInstance. It gets the consecutive day count
        // and the configured text, and its close button only dismisses it.
        final AutoCheckInDialog mAutoCheckInDialog = AutoCheckInDialog.getInstance(this);
        mAutoCheckInDialog.setCurrentDay(autoCheckInInfo.getConsecutiveDay());
        mAutoCheckInDialog.setContent(autoCheckInInfo.getSignInConfigureDto().getContent());
        mAutoCheckInDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAutoCheckInDialog.dismiss();
            }
        });
        // The check-in image is used for loading, empty and failed states. The result is cached in
        // memory and on disk, decoded as RGB_565, and drawn with corners rounded by the length_15
        // dimension.
        DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.auto_checkin)
                .showImageForEmptyUri(R.mipmap.auto_checkin).showImageOnFail(R.mipmap.auto_checkin)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FlexibleRoundedBitmapDisplayer((int) getResources().getDimension(R.dimen.length_15), 0x0003)).build();
        ImageLoader.getInstance().displayImage(autoCheckInInfo.getSignInConfigureDto().getImageUrl(), mAutoCheckInDialog.getmImageView(), defaultImageOptions);
        mAutoCheckInDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides the study header's left button when visible. Otherwise the task moves
        // to the back and the activity is not finished. With nonRoot false the platform moves the
        // task only when this activity is its root, but the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mStudyLayoutHeaderLeftButton != null && mStudyLayoutHeaderLeftButton.getVisibility() == View.VISIBLE) {
                mStudyLayoutHeaderLeftButton.setVisibility(View.GONE);
                return true;
            }
            // 拦截返回键
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 学习目标定制是否完成
     */
    private void checkUserLearningObjectivesIsComplete() {
        // Logged out: the cached objectives decide. With fewer than 8 entries, or any entry with
        // empty content, the objectives screen opens without a back button. For example, 8 entries
        // with one empty content list still open it.
        User currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            // 判断缓存中是否存有完成的学习目标
            List<LearningObjectiveData> learningObjectiveDatas = CacheDataManager.getInstance().getLearningObjectiveDatas();
            if (learningObjectiveDatas == null || learningObjectiveDatas.size() < 8) {
                starActivityLearningObjectives();
                return;
            }

            for (int i = 0; i < learningObjectiveDatas.size(); i++) {
                List<LearningObjective> contents = learningObjectiveDatas.get(i).getContent();
                if (contents == null || contents.size() == 0) {
                    starActivityLearningObjectives();
                    return;
                }
            }

        } else {
            // Logged in: the server list decides. An empty list opens the full objectives screen,
            // while gaps in a non-empty list only show the prompt dialog.
            WepassHttpUtil.sendAsyncGetRequest(Urls.GET_INTERSTING_URL, RequestParamsUtil.getParamsMapper(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (isSysErrorAndShowDialog(msg.arg2)) {
                        return; // 发生异常时，不再处理后续逻辑
                    }

                    if (msg.arg2 != 0 || msg.obj == null) {
                        return;
                    }

                    List<LearningObjectiveData> learningObjectiveDatas = (List<LearningObjectiveData>) msg.obj;
                    if (learningObjectiveDatas == null || learningObjectiveDatas.size() == 0) {
                        starActivityLearningObjectives();
                        return;
                    }

                    for (int i = 0; i < learningObjectiveDatas.size(); i++) {
                        LearningObjectiveData learningObjectiveData = learningObjectiveDatas.get(i);
                        List<LearningObjective> contents = learningObjectiveData.getContent();
                        // && binds tighter than ||, so this reads (no content and type other than
                        // 5) or fewer than 8 entries. Either case prompts to complete the objectives.
                        if ((contents == null || contents.size() == 0) && learningObjectiveData.getType() != 5 || learningObjectiveDatas.size() < 8) {
                            // Returns after the first hit, so the prompt is asked for at most once
                            // per check.
                            showCompleteStudySettingDialog();
                            return;
                        }
                    }

                }
            }, 0, new TypeToken<List<LearningObjectiveData>>() {
            });

        }
    }

    /**
     * 完成课程设置弹框提示
     */
    private void showCompleteStudySettingDialog() {
        // The dialog's negative button just dismisses it; the positive button opens the objectives
        // screen and then dismisses it.
        if (mAlertDialog == null) {
            mAlertDialog = new CommenUseAlertDialog(MainActivity.this);
            mAlertDialog.setTitleTextViewAttr(MainActivity.this);
            mAlertDialog.setTitleTextView(R.string.learning_target_not_complete);
            mAlertDialog.setContentTextView(R.string.learning_target_not_complete_tip);
            mAlertDialog.setTwoBtnText(R.string.next_time_complete, R.string.complete_now);
            mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started without the isShowLeftReturnButton extra, unlike
                    // starActivityLearningObjectives, which passes false.
                    Intent intent = new Intent(MainActivity.this, LearningObjectivesActivity.class);
                    MainActivity.this.startActivity(intent);
                    mAlertDialog.dismiss();
                }
            });
        } else {
            mAlertDialog.show();
        }

    }

    /**
     * 跳转学习目标页
     */
    private void starActivityLearningObjectives() {
        // 不显示左侧返回按钮
        Intent intent = new Intent(MainActivity.this, LearningObjectivesActivity.class);
        // The false extra asks the objectives screen to hide its back button, because the user is
        // sent there from onResume.
        intent.putExtra("isShowLeftReturnButton", false);
        startActivity(intent);

    }

    /**
     * 发送广播
     *
     * @param action
     */
    private void sendBroadcast(String action) {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get "broadcast.area.change.action" or "broadcast.level.change.action".
        Intent it = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(it);
    }

    public MainFragment getHomeFragment() {
        // Returns the instance held now, which instantiateItem replaces when the pager restores a
        // different page at index 0.
        return mainFragment;
    }

    /**
     * getItem returns the instances held in mFragments, and instantiateItem puts restored pages back
     * into mFragments and the page fields. This lets fields such as mainFragment and
     * mStudyMainFragment refer to the pages shown.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {

        public MainPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            // Reports 0 pages while mFragments is still null.
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default result, which for PagerAdapter is POSITION_UNCHANGED, so existing
            // pages are not recreated when the data set changes.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the page already held for this position, or one built from getItem
            // with any saved state applied. That page may be a different object from the one
            // initView created.
            Object item = super.instantiateItem(container, position);
            MainBaseFragment page = (MainBaseFragment) item;
            // A different page replaces the list slot and the matching typed field, so a restored
            // MainFragment at position 0 becomes the one that checkUnreadInfo and getHomeFragment
            // use.
            if (mFragments.get(position) != page) {
                mFragments.set(position, page);
                if (page instanceof MainFragment) {
                    mainFragment = (MainFragment) page;
                } else if (page instanceof NewMallFragment) {
                    mMallFragment = (NewMallFragment) page;
                } else if (page instanceof FindFragment) {
                    mFindFragment = (FindFragment) page;
                } else if (page instanceof LiveLessonListFragment) {
                    mOpenLiveLessonListFragment = (LiveLessonListFragment) page;
                } else if (page instanceof StudyMainFragment) {
                    mStudyMainFragment = (StudyMainFragment) page;
                }
                // Keeps mCurrentFragment in step when the replaced page is the current tab.
                if (position == mCurrentMenuID) {
                    mCurrentFragment = page;
                }
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // Called by the adapter only when it holds no page for the position; it hands out the
            // instance already kept in mFragments.
            return mFragments.get(position);
        }
    }
}
