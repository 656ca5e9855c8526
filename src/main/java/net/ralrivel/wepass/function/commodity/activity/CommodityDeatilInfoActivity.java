/*
 * Shows one commodity's detail page. onCreate reads the commodity id from the intent, and initData
 * requests the detail info. Its handler fills mCommodityInfo, mCommodityDetailInfo, the price and
 * the free-preview list, then builds the tabs, player, bottom bar and cover image. It finally
 * requests the discount info, which fills the price strip, countdown and coupon area. Fragments
 * call back through the public getters, gotoResourceWeb, couponCollect and showBuyConfirmDialog.
 * Most click handlers read mCommodityInfo or mCommodityDetailInfo, so they depend on a detail
 * response having already arrived.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.widget.media.IjkPlayer;
import com.bokecc.live.widget.media.resolution.ResolutionEntity;
import com.bokecc.live.widget.media.resolution.ResolutionTypeEnum;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.HomeScrollView;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.CacheFileDao;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.HomeColumnTypeEnum;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.cache.activity.CacheMainActivity;
import net.ralrivel.wepass.function.commodity.CommodityDetailInfo;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.entity.CommodityDiscountInfo;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;
import net.ralrivel.wepass.function.commodity.entity.CouponEntity;
import net.ralrivel.wepass.function.commodity.entity.FreeInfo;
import net.ralrivel.wepass.function.commodity.entity.GiftInfoEntity;
import net.ralrivel.wepass.function.commodity.entity.PackageInfoEntity;
import net.ralrivel.wepass.function.commodity.fragment.CommodityCommentFragment;
import net.ralrivel.wepass.function.commodity.fragment.CurriculumCatalogFragment;
import net.ralrivel.wepass.function.commodity.fragment.CurriculumSummaryFragment;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.activity.MyLiveListActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.live.widget.FileDownLoadTask;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.main.entity.DiscountCommodity;
import net.ralrivel.wepass.function.study.fragment.activity.MyLessonActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyMaterialsActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;
import net.ralrivel.wepass.function.study.fragment.widget.PromptIconToast;
import net.ralrivel.wepass.manager.FileDownLoaderManger;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.LruAsyncImageLoader;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.ByteUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.TimerUtils;
import net.ralrivel.wepass.utils.UmShareUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 商品详情
 */
public class CommodityDeatilInfoActivity extends MainframeActivity implements HomeScrollView.OnScrollListener {
    private LinearLayout mLiveReplayLayout;

    /**
     * Tab buttons for summary, catalog and comments; onClick swaps the matching fragment into the
     * vp_login_infos container, and onScroll records a separate scroll position for whichever one
     * is checked.
     */
    private RadioButton rbCurriculumSummary;
    private RadioButton rbCurriculumCatalog;
    private RadioButton rbComment;
    /** 课程介绍 */
    private CurriculumSummaryFragment curriculumSummaryFragment;
    /** 课程目录 */
    private CurriculumCatalogFragment curriculumCatalogFragment;
    /** 评论 */
    private CommodityCommentFragment commodityCommentFragment;
    /** 碎片管理器 */
    private FragmentManager fm;
    /** 碎片事务 */
    private FragmentTransaction ft;

    /**
     * Scroll container whose scroll position drives onScroll, which pins the tab bar and fades the
     * header; fragments reach it through gethomeScrollView.
     */
    private HomeScrollView homeScrollView;
    private ImageView shareImage;
    /** 授权请求码 */
    private static final int DATA_CACHE_PERMISSION_CODE=99;
    /** 下载资源的属性 */
    private CommodityResourceEntity commodityResourceEntity;
    /**
     * Header button that opens the study page for buyers, plays the current free preview when one
     * exists, or otherwise shows the buy confirmation dialog.
     */
    private ImageView freeWatchIv;
    /**
     * Replaced by the server's free-preview list on each successful detail load;
     * mCurrentFreeVideoIndex indexes into it and the next button advances it modulo the list size.
     */
    private List<FreeInfo> freeInfoList = new ArrayList<FreeInfo>();
    private int mCurrentFreeVideoIndex;
    /**
     * topLyout is a floating copy of the tab bar that onScroll places by hand; rgTitleLayout is
     * the in-flow placeholder whose top marks where pinning starts.
     */
    private LinearLayout topLyout;
    private LinearLayout rgTitleLayout;
    private String collectionText = "";
    /**
     * Custom header overlay; its height is the offset under which the pinned tab bar sits.
     */
    private RelativeLayout alphaHeaderLayout;
    /**
     * When this is "splashActivity", both the back key and the back buttons open MainActivity
     * before this page finishes.
     */
    private String mRedirectSource;
    private FrameLayout liveLessonHeadiconBgLayout;
    /**
     * Only one of these two headers is visible at a time: playVideo shows the player header, and
     * the completion listener switches back to the static one.
     */
    private RelativeLayout mHeaderPlayerLayout;
    private RelativeLayout mHeaderStaticLayout;
    private TextView mTitleTextView;
    /**
     * 申请权限
     */
    private final static String[] mPermissions = new String[] {
        "android.permission.WRITE_EXTERNAL_STORAGE" };
    /**
     * Receives the cover picture in setMyrankHeaderImage, or a fallback icon when the bitmap is
     * null.
     */
    private ImageView detailBackgroundImage;
    /**
     * Play hint over the static header; it plays the current free preview, or opens the catalog
     * tab when there are none.
     */
    private TextView mPlayButton;
	private IjkPlayer ijkPlayer = null;
	private TextView mPlayNextButton;
	
	/**
	 * Set to this in onCreate and used as the Context for the intents built in gotoStudy.
	 */
	private Activity mActivity;
	private ImageView mBackImageView;
    
    private TextView tvCommodityName;
    private ImageView shopCartIv;
    
    /**
     * Scroll position taken at the last finger release on the comment tab; compared with the
     * bottom of the scroll range to trigger loading more comments.
     */
    private int mLastY;
    /** 非体验状态下的底部layout  */
    private LinearLayout bottomBarLayout;
    /** 当前未购买底部布局 */
    private LinearLayout noPayLayout;
    /** 当前商品类型 */
    private int commodityType = 0;
    /** 当前已购买底部布局 */
    private LinearLayout alreadyPayLayout;
    private TextView alreadyPayCounselButton;
    /** 去听课本 */
    private TextView gotoStudyButton;
    /** 底部咨询按钮*/
    private TextView mCounselButton;
    /** 底部加入购物车按钮*/
    private TextView addShopCart;
    
    /**
     * Label switches between the enroll and buy-now strings in initParams, depending on whether
     * the current price is zero.
     */
    private TextView butNowButton;
    /** 辅导老师layout */
    private LinearLayout mGotoAssistanceLayout;
    /** 辅导老师layout中的购买按钮*/
    private TextView mAssistanceToBuyButton;
    /**  未购买状态下布局底部,辅导老师layout中去辅导按钮*/
    private TextView mToAssistanceButton;
    /**
     * Container for the countdown TextView built in setDiscountInfoLayout; only one countdown view
     * is kept in it at a time.
     */
    private LinearLayout timerParent;
    private CommenUseAlertDialog mBuyDialog;
    /**
     * Read by onConfigurationChanged to choose the portrait header; the hasBuy parameters of
     * assistancea and initParams shadow this field and do not assign it.
     */
    private int hasBuy;
    /** 优惠类型回调对象 */
    private CommodityDiscountInfo mCommodityDiscountInfo;
    /** 顶部的类型tv */
    private LinearLayout commodityTypeLl;
    /** 秒杀需要的倒计时layout */
    private LinearLayout seckillTimeLayout;
    private TextView timeTitle;
    /** 秒杀时间的父布局 */
    private LinearLayout discountLayout;
    /** 标线价 */
    private TextView priceOldTv;
    /** 优惠后的价格 */
    private TextView homeCommodityPrice;
    /** 团购对于的已购人数layout */
    private LinearLayout soldCountLayout;
    /** 团购对于的参与人数 */
    private TextView countTv;
    /**
     * Price used to choose between placing an order and zero-pay enrollment; set from the present
     * price after each detail load and overwritten by getPackageId whenever a package is selected.
     */
    private BigDecimal currentCommodityPrice = null;
    /**
     * Last scroll position per tab, written by onScroll according to which tab is checked.
     */
    private int summaryLastY;
    private int catalogLastY;
    private int commentLastY;
    private CommodityInfo mCommodityInfo;
    private CommenUseAlertDialog mEnrollDialog;
    /**
     * Built lazily on the first call to showBuyConfirmDialog and reused afterwards.
     */
    private CommenUseAlertDialog mConfirmDialogForCommBuy;
    private CommenUseAlertDialog mLoginDialog;
    private CommodityDetailInfo mCommodityDetailInfo;
    public String commodityId;

    private String commodityName;

    /**
     * View对象(用来标识当前是用来绘制谁的，优化)
     */
    private View mRootView;
    /** 滚动联动的布局监听(只注册一次) */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /** 当前显示的秒杀倒计时view */
    private TextView mSeckillTimerTv;

    /** 申请文件读写权限 */
    private void checkPermissinons() {
        // The result comes back to onActivityResult under DATA_CACHE_PERMISSION_CODE, where the
        // pending commodityResourceEntity is downloaded.
        PermissionsActivity.startActivityForResult(this, DATA_CACHE_PERMISSION_CODE, mPermissions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The base class's header stays hidden; the page uses its own fading header
        // (alphaHeaderLayout) instead, and only the failure path of initData shows it again.
        mLayoutHeaderRootView.setVisibility(View.GONE);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        // The intent extras "id", "name" and "redirectSource" give the commodity to load, the
        // title shown before loading finishes, and where the user came from.
        commodityId = getIntent().getStringExtra("id");
        commodityName = getIntent().getStringExtra("name");
        setHeaderTitle(commodityName);
        mRedirectSource = getIntent().getStringExtra("redirectSource");
        // initView must run before initData, because the response handler writes into the views it
        // looks up.
        initView();
        initData();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //从启动页进来,点击返回到主界面
    	if (keyCode == KeyEvent.KEYCODE_BACK && "splashActivity".equals(mRedirectSource)) {
            // Returning true below marks the back key as handled, so the default back handling
            // does not run for this case.
            Intent mainIntent = new Intent(this,MainActivity.class);
            startActivity(mainIntent);
            finish();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Chooses the bottom bar: a tutor-offering commodity that is not yet bought gets the tutor
     * layout; anything else goes to initParams. For example, isAssistance 1 with hasBuy 0 shows
     * the tutor layout, while isAssistance 1 with hasBuy 1 calls initParams(1) and shows the
     * already-paid layout.
     */
    private void assistancea(int isAssistance, int hasBuy) {
        if (isAssistance == 1 && hasBuy != 1) {
            mGotoAssistanceLayout.setVisibility(View.VISIBLE);
            noPayLayout.setVisibility(View.GONE);
            alreadyPayLayout.setVisibility(View.GONE);
        } else {
            initParams(hasBuy);
        }
     }
     /** 显示布局 */
    public void initParams(int hasBuy) {
        // A hasBuy of -1 means re-read both the bought flag and the present price from the latest
        // detail response before choosing the layout.
        mGotoAssistanceLayout.setVisibility(View.GONE);
        if (hasBuy == -1) {
            hasBuy = mCommodityDetailInfo.getHasBuy();
            currentCommodityPrice = mCommodityInfo.getPresentPrice();
        }
            if (1 == hasBuy) {
                noPayLayout.setVisibility(View.GONE);
                alreadyPayLayout.setVisibility(View.VISIBLE);
            } else {
                noPayLayout.setVisibility(View.VISIBLE);
                alreadyPayLayout.setVisibility(View.GONE);
                //价格为0不显示加入购物车按钮
                if (currentCommodityPrice.compareTo(BigDecimal.ZERO) == 0) {
                    addShopCart.setVisibility(View.GONE);
                    butNowButton.setText(getResources().getString(R.string.enroll_study));
                } else {
                    addShopCart.setVisibility(View.VISIBLE);
                    butNowButton.setText(getResources().getString(R.string.buy_now));
                }
            }
    }
    
    /**
     * 功能描述:初始化View
     */
    private void initView() {
        // Inflated once and kept, so that the retry handlers can restore exactly these views with
        // setContentView(mRootView) after the no-network layout has replaced them.
        mRootView = View.inflate(this, R.layout.activity_commodity_detail_info, null);
        setContentView(mRootView);
        // Activity-level findViewById searches the content view set just above, so it finds the
        // same views as mRootView.findViewById.
        homeScrollView = (HomeScrollView) findViewById(R.id.content_scroll);
        topLyout = (LinearLayout) mRootView.findViewById(R.id.top_layout);
        rgTitleLayout = (LinearLayout) mRootView.findViewById(R.id.rg_title_layout);
        alphaHeaderLayout = (RelativeLayout) findViewById(R.id.live_detail_header_Layout);
        tvCommodityName = (TextView)mRootView.findViewById(R.id.tv_commodity_name);
        mTitleTextView = (TextView) mRootView.findViewById(R.id.title_TextView);
        mTitleTextView.setText(commodityName);
        commodityTypeLl = (LinearLayout)mRootView.findViewById(R.id.commodity_type_ll);
        tvCommodityName.setText(commodityName);
        detailBackgroundImage = (ImageView) mRootView.findViewById(R.id.detail_background_image);

		// 右下角播放提示按钮
		mPlayButton = (TextView) findViewById(R.id.live_play_tip);
		mPlayButton.setOnClickListener(this);
		
		mPlayNextButton = (TextView) findViewById(R.id.live_play_next);
        //立即购买按钮
        butNowButton = (TextView) mRootView.findViewById(R.id.but_now_button);
        butNowButton.setOnClickListener(this);
        //加入购物车按钮
        addShopCart = (TextView) mRootView.findViewById(R.id.add_shop_cart);
        addShopCart.setOnClickListener(this);
        //非体验状态下的底部layout
        bottomBarLayout = (LinearLayout) mRootView.findViewById(R.id.bottom_bar_layout);
        //点击立即购买按钮的layout
        noPayLayout = (LinearLayout) mRootView.findViewById(R.id.no_pay_layout);
        //去听课or去看书的layout
        alreadyPayLayout = (LinearLayout) mRootView.findViewById(R.id.already_pay_layout);
        //在线咨询按钮(已购)
        alreadyPayCounselButton = (TextView) findViewById(R.id.already_pay_counsel_button);
        alreadyPayCounselButton.setOnClickListener(this);
        //去听课本
        gotoStudyButton = (TextView) findViewById(R.id.goto_study_button);
        gotoStudyButton.setOnClickListener(this);
        //在线咨询按钮(未购)
        mCounselButton = (TextView) findViewById(R.id.counsel_button);
        mCounselButton.setOnClickListener(this);
        findViewById(R.id.back_layout).setOnClickListener(this);
        mBackImageView = (ImageView) findViewById(R.id.back_image);

        rbCurriculumSummary = (RadioButton) topLyout.findViewById(R.id.rb_curriculum_summary);
        rbCurriculumSummary.setOnClickListener(this);
        rbCurriculumCatalog = (RadioButton) topLyout.findViewById(R.id.rb_curriculum_catalog);
        rbCurriculumCatalog.setOnClickListener(this);
        rbComment = (RadioButton) topLyout.findViewById(R.id.rb_comment);
        rbComment.setOnClickListener(this);
        //底部辅导老师layout和其中的按钮
        mGotoAssistanceLayout = (LinearLayout) mRootView.findViewById(R.id.goto_assistance_layout);
        mAssistanceToBuyButton = (TextView) mRootView.findViewById(R.id.assistance_to_buy_button);
        mToAssistanceButton = (TextView) mRootView.findViewById(R.id.to_assistance_button);
        mAssistanceToBuyButton.setOnClickListener(this);
        mToAssistanceButton.setOnClickListener(this);
        // The comment tab label is rebuilt whenever its checked state flips, so the count turns
        // grey when the tab is not selected.
        rbComment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setbuttonInfo(isChecked);
            }

        });

        mLiveReplayLayout = (LinearLayout) mRootView.findViewById(R.id.live_replay_layout);
        shareImage = (ImageView) mRootView.findViewById(R.id.share_image);
        shareImage.setOnClickListener(this);
        shopCartIv = (ImageView) mRootView.findViewById(R.id.shop_cart_iv);
        shopCartIv.setOnClickListener(this);
        freeWatchIv = (ImageView) mRootView.findViewById(R.id.free_watch_iv);
        freeWatchIv.setOnClickListener(this);
        liveLessonHeadiconBgLayout = (FrameLayout) findViewById(R.id.live_lesson_headicon_bg_Layout);
        homeScrollView.setOnScrollListener(this);
        mHeaderPlayerLayout = (RelativeLayout) findViewById(R.id.header_player_layout);
        mHeaderStaticLayout = (RelativeLayout) findViewById(R.id.header_static_layout);
    }
    
    /**
     * 功能描述: 设置元素加载位置
     */
    private void setViewParams() {
        // The listener is registered only once; each layout pass re-runs onScroll at the current
        // scroll position, because a new pass would otherwise reset the floating tab bar placed by
        // topLyout.layout.
        if (mGlobalLayoutListener == null) {
            mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onScroll(homeScrollView.getScrollY());
                }
            };
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        mPlayNextButton.setOnClickListener(this);
        // setViewParams runs after every successful detail load, so the fragments are created anew
        // each time and the next tab click replaces the old ones.
        curriculumSummaryFragment = new CurriculumSummaryFragment();
        // With constitute 0 only the summary exists: the catalog and comment fragments are not
        // created and their tabs are made invisible.
        if (mCommodityInfo.getConstitute() != 0) {
        curriculumCatalogFragment = new CurriculumCatalogFragment();
        commodityCommentFragment = new CommodityCommentFragment();
        }
        if (mCommodityInfo.getConstitute() == 0) {
            rbCurriculumCatalog.setVisibility(View.INVISIBLE);
            rbComment.setVisibility(View.INVISIBLE);
        }
        // Constitutes 4, 16 and 20 get test-paper labels on the first two tabs, and the free-watch
        // button is hidden.
        if (mCommodityInfo.getConstitute() == 4 || mCommodityInfo.getConstitute() == 20 || mCommodityInfo.getConstitute() == 16) {
            rbCurriculumSummary.setText("试题概述");
            rbCurriculumCatalog.setText("试题目录");
            freeWatchIv.setVisibility(View.GONE);
        }
        // performClick runs onClick for the summary tab, which commits a transaction placing the
        // summary fragment as the first tab.
        rbCurriculumSummary.performClick();
        homeScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger release in the comment tab, reaching the bottom of the scroll range
                // triggers a footer refresh. With a content height of 3000 and a viewport of 1800,
                // that happens at scrollY 1200. Returning false leaves the scroll view's own
                // handling in place.
                if (rbComment.isChecked()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mLastY = homeScrollView.getScrollY();
                        if (mLastY == liveLessonHeadiconBgLayout.getHeight() - homeScrollView.getHeight()) {
                            commodityCommentFragment.getPullToRefreshView().footerRefreshing();
                            commodityCommentFragment.onRefresh();
                        }
                    }
                }
                return false;
            }
        });
        // An earlier player is destroyed before a new one is made, so a reload never leaves two
        // players alive.
        if (ijkPlayer != null) {
            ijkPlayer.onDestroy();
        }
        ijkPlayer = new IjkPlayer(this);
        ijkPlayer.setOnCompletionListener(new IjkPlayer.OnCompletionListener() {
			
 			@Override
 			public void onCompletion(IMediaPlayer mp) {
 	        	// When a preview ends, a landscape screen is turned back to portrait and the
 	        	// static header returns. The next button appears only when more than one free
 	        	// preview exists.
 	        	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
 	        		//横屏,则转为竖屏
 	        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 	        	}

				mHeaderStaticLayout.setVisibility(View.VISIBLE);
				mHeaderPlayerLayout.setVisibility(View.GONE);
				mPlayButton.setVisibility(View.VISIBLE);
				
				if (freeInfoList.size() > 1) {
					mPlayNextButton.setVisibility(View.VISIBLE);
				} else {
					mPlayNextButton.setVisibility(View.GONE);
				}
 			}
 		});
        // Playback errors are given an empty handler.
        ijkPlayer.setOnPlayError(() -> {});
    }

	/**
	 * 功能描述: 初始化相关资源
	 */
	private void initData() {
	    // The player is paused before reloading, because the reload recreates it in setViewParams.
	    LoadingProgressDialog.showLoadingProgressDialog(this);
	    pausePlayer();
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityId", commodityId);
        params.put("userId", UserManager.getInstance().getCurrentUserId());
        // The handler is created here on the calling thread, so handleMessage runs there. msg.arg2
        // carries the result code, and msg.obj carries the parsed CommodityDetailInfo.
        WepassHttpUtil.sendAsyncPostRequest(Urls.COMMODITY_DETAIL_INFO, params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (!isSysErrorAndShowDialog(msg.arg2)) {
                    // && binds tighter than ||, so this reads arg2 == -1 || (arg2 == 0 && obj !=
                    // null): no network, or a success with a body. Every other code that
                    // isSysErrorAndShowDialog lets through falls to the outer else.
                    if (msg.arg2 == -1 || msg.arg2 == 0 && msg.obj != null) {
                        if (msg.arg2 == -1) {
                            // The layout returned by showNoNetworkLayout becomes a retry button: a
                            // tap puts the page views back and runs the whole load again.
                            showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The no-network layout took the content area: the page goes
                                    // back there before it reloads.
                                    setContentView(mRootView);
                                    initData();
                                }
                            });
                            LoadingProgressDialog.cancelLoadingDialog();
                        } else if (msg.arg2 == 0 && msg.obj != null) {
                            // These fields are filled before the calls below, because
                            // setViewParams, setbuttonInfo and initParams all read mCommodityInfo
                            // and currentCommodityPrice.
                            mCommodityDetailInfo = (CommodityDetailInfo) msg.obj;
                            freeInfoList = mCommodityDetailInfo.getFreeInfo();
                            mCommodityInfo = mCommodityDetailInfo.getCommodityInfo();
                            currentCommodityPrice = mCommodityInfo.getPresentPrice();
                            commodityType = mCommodityInfo.getCommodityType();
                            packageInfoList = mCommodityDetailInfo.getPackageInfo();
                            giftInfoList = mCommodityDetailInfo.getGiftInfo();

                            // Order matters: setViewParams creates the summary fragment that the
                            // discount handler later updates, and loadCommodityDiscountInfo starts
                            // the second request that fills the price strip.
                            setViewParams();
                            setbuttonInfo(false);
                            assistancea(mCommodityInfo.getmIsAssistance(), mCommodityDetailInfo.getHasBuy());
                            setMyrankHeaderImage();
                            loadCommodityDiscountInfo(true);
                        } else {
                            showCourseDesignLayout();
                        }
                    } else {
                        // For an unexpected result code, the base header is shown again so the
                        // user can leave the course design layout.
                        mLayoutHeaderRootView.setVisibility(View.VISIBLE);
                        showCourseDesignLayout();
                        LoadingProgressDialog.cancelLoadingDialog();
                    }
                }
            }
        }, 0, CommodityDetailInfo.class);
	}
	/**
	 * 功能描述: 设置评价按钮中的评论数
	 */
	private void setbuttonInfo(boolean isChecked) {
	    // Builds "评价 (N)". The first two characters keep normal size, and the span from index 3 to
	    // the end, "(N)", is shrunk to 0.8, plus greyed when the tab is not checked. For N = 12
	    // the text has length 7, so the span covers "(12)" at indices 3 to 6, and the space at
	    // index 2 carries no span.
	    SpannableString content = new SpannableString("评价" +" (" + mCommodityInfo.getAllNum() + ")");
	    if (!TextUtils.isEmpty(content)) {
	        int length = content.length();
	        RelativeSizeSpan span1 = new RelativeSizeSpan(1f);
	        RelativeSizeSpan span2 = new RelativeSizeSpan(0.8f);
	        content.setSpan(span1, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        content.setSpan(span2, 3, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        if (isChecked) {
	            rbComment.setText(content);
	        } else {
	            ForegroundColorSpan span3 = new ForegroundColorSpan(Color.GRAY);
	            content.setSpan(span3, 3, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            rbComment.setText(content);
	        }
	    }
	}
	
    /**
     * 功能描述:获取当前商品的优惠信息
     *
     * @param caseNotInfo 是否显示优惠券和满减信息（true显示，false不显示）
     */
    public void loadCommodityDiscountInfo(final boolean caseNotInfo) {
        // This second request only needs the commodity id; its no-network retry reruns initData,
        // so both requests start over.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityId", commodityId);
        WepassHttpUtil.sendAsyncPostRequest("education.findCommodityCoupon", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (!isSysErrorAndShowDialog(msg.arg2)) {
                    if (msg.arg2 == -1) {
                        showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setContentView(mRootView);
                                initData();
                            }
                        });
                        LoadingProgressDialog.cancelLoadingDialog();
                    } else if (msg.arg2 == 0 && msg.obj != null) {
                        mCommodityDiscountInfo = (CommodityDiscountInfo) msg.obj;
                        if (mCommodityDiscountInfo != null) {
                            setDiscountInfoLayout(caseNotInfo);
                        }
                        // A launch that carries an "actionFlow" extra opens on the catalog tab,
                        // once the discount info has arrived and only when that tab is visible.
                        if (getIntent().hasExtra("actionFlow") && rbCurriculumCatalog.getVisibility() == View.VISIBLE) {
                            rbCurriculumCatalog.performClick();
                        }
                    }
                }
            }
        }, 0, CommodityDiscountInfo.class);
    }

    /**
     * 功能描述:设置优惠信息
     */
    public void setDiscountInfoLayout(boolean caseNotInfo) {
        // Only the first preferential entry is shown; the views are looked up here each time,
        // because this runs after every reload.
        if (mCommodityDiscountInfo.getPreferentialInfo() != null && mCommodityDiscountInfo.getPreferentialInfo().size() > 0) {
            // 只用展示最优惠的一个
            DiscountCommodity firstDiscountCommodity = mCommodityDiscountInfo.getPreferentialInfo().get(0);
            discountLayout = (LinearLayout) mRootView.findViewById(R.id.discount_layout);
            seckillTimeLayout = (LinearLayout) mRootView.findViewById(R.id.seckill_time_layout);
            soldCountLayout = (LinearLayout) mRootView.findViewById(R.id.sold_count_layout);
            timerParent = (LinearLayout) mRootView.findViewById(R.id.timer_parent);
            timeTitle = (TextView) mRootView.findViewById(R.id.time_title);
            homeCommodityPrice = (TextView) mRootView.findViewById(R.id.home_commodity_price);
            priceOldTv = (TextView) mRootView.findViewById(R.id.price_old_tv);
            countTv = (TextView) mRootView.findViewById(R.id.count_tv);
            // The present price is shown struck through as the list price, and homeCommodityPrice
            // receives the discounted price.
            priceOldTv.setPaintFlags(priceOldTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 标线价
            priceOldTv.setText("¥" + mCommodityInfo.getPresentPrice());
            
            // Type 11 is a flash sale. Both times are parsed in the "yyyy-MM-dd HH:mm:ss" format;
            // if parsing fails a sample stays 0, so any non-negative server time lands in the
            // sale-ended branch.
            if (11 == firstDiscountCommodity.getType()) { // 秒杀
                seckillTimeLayout.setVisibility(View.VISIBLE);
                soldCountLayout.setVisibility(View.GONE);
                long endTimeSample = 0l;
                long startTimeSample = 0l;
                try {
                    endTimeSample = Util.stringToLong(firstDiscountCommodity.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                    startTimeSample = Util.stringToLong(firstDiscountCommodity.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Server time, not device time, decides the phase. Past the end, the summary
                // fragment shows its own price layout and the discount strip is hidden.
                if (DateUtils.getRemoteServerTimeMillis() >= endTimeSample) { // 秒杀时间结束
                    curriculumSummaryFragment.setPriceLyoutVisible();
                    discountLayout.setVisibility(View.GONE);
                } else {
                    discountLayout.setVisibility(View.VISIBLE);
                    // Here ruleResult 1 means the discount is the fixed sale price. Any other
                    // value makes it a multiplier: 0.8 × 199.00 gives 159.20 after rounding to two
                    // digits.
                    if (firstDiscountCommodity.getRuleResult() == 1) { // 固定金额n元
                        homeCommodityPrice.setText(firstDiscountCommodity.getDiscount() + "");
                    } else { // 降n折
                        homeCommodityPrice.setText(StringUtil.get2FractionDigits(firstDiscountCommodity.getDiscount().multiply(mCommodityInfo.getPresentPrice())) + "");
                    }

                    String catalogFormat = "";
                    if (DateUtils.getRemoteServerTimeMillis() < startTimeSample) { // 秒杀尚未开始
                        timeTitle.setText("距开始还剩:");
                        // More than one day (86,400,000 ms) away uses a format with a day field
                        // and a right margin of 10; anything shorter uses HH:mm:ss.
                        if ((startTimeSample - DateUtils.getRemoteServerTimeMillis()) > 1 * 24 * 60 * 60 * 1000) {
                            catalogFormat = "dd天HH:mm:ss";
                            LinearLayout.LayoutParams liveTimeParams = (LinearLayout.LayoutParams) seckillTimeLayout.getLayoutParams();
                            liveTimeParams.rightMargin = 10;
                            seckillTimeLayout.setLayoutParams(liveTimeParams);
                        } else {
                            catalogFormat = "HH:mm:ss";
                        }
                    } else { // 秒杀进行中
                        timeTitle.setText("距结束还剩:");
                        if ((endTimeSample - DateUtils.getRemoteServerTimeMillis()) > 1 * 24 * 60 * 60 * 1000) {
                            catalogFormat = "dd天HH:mm:ss";
                            LinearLayout.LayoutParams liveTimeParams = (LinearLayout.LayoutParams) seckillTimeLayout.getLayoutParams();
                            liveTimeParams.rightMargin = 10;
                            seckillTimeLayout.setLayoutParams(liveTimeParams);
                        } else {
                            catalogFormat = "HH:mm:ss";
                        }
                    }
                    // The countdown runs to the start if the sale has not begun, else to the end.
                    // A start two hours away gives 7,200,000 ms, shown in HH:mm:ss.
                    long time = DateUtils.getRemoteServerTimeMillis() < startTimeSample ? (startTimeSample - DateUtils.getRemoteServerTimeMillis()) : (endTimeSample - DateUtils.getRemoteServerTimeMillis());
                    TimerUtils customTimerUtil = TimerUtils.getTimer(0, this, time, catalogFormat, R.mipmap.daojishi_red_bg);
                    customTimerUtil.setTimerPadding((int) getResources().getDimension(R.dimen.length_22), (int) getResources().getDimension(R.dimen.length_11), (int) getResources().getDimension(R.dimen.length_2), (int) getResources().getDimension(R.dimen.length_14))
                        .setTimerTextColor(Color.WHITE)
                        .setTimerTextSize((int) getResources().getDimension(R.dimen.text_size_36))
                        .setTimerGapColor(Color.BLACK);

                    TextView timerTv = customTimerUtil.getmDateTv();
                    // The countdown from an earlier load is removed first, so reloading does not
                    // stack several timers in timerParent.
                    if (mSeckillTimerTv != null) {
                        timerParent.removeView(mSeckillTimerTv);
                    }
                    mSeckillTimerTv = timerTv;
                    timerParent.addView(timerTv);
                    setmLayoutParams(timerTv);
                }
            } else if (12 == firstDiscountCommodity.getType()) { // 团购
                if (firstDiscountCommodity.getBuyNum() == firstDiscountCommodity.getAllNum()) {
                    discountLayout.setVisibility(View.GONE);
                } else {
                    // Unlike the flash sale, ruleResult 1 here subtracts the discount from the
                    // present price: 199 minus 20 shows 179.
                    if (firstDiscountCommodity.getRuleResult() == 1) { // 减n元
                        homeCommodityPrice.setText(mCommodityInfo.getPresentPrice().subtract(firstDiscountCommodity.getDiscount()) + "");
                    } else { // 降n折
                        homeCommodityPrice.setText(StringUtil.get2FractionDigits(firstDiscountCommodity.getDiscount().multiply(mCommodityInfo.getPresentPrice())) + "");
                    }
                    discountLayout.setVisibility(View.VISIBLE);
                    seckillTimeLayout.setVisibility(View.GONE);
                    soldCountLayout.setVisibility(View.VISIBLE);
                    // Shows bought/total, with the bought count in yellow and the slash in white.
                    countTv.setText(Html.fromHtml("<font color='#ffd617'>"+firstDiscountCommodity.getBuyNum() + "<font color='#ffffff'>/</font>" +"</font>"+ firstDiscountCommodity.getAllNum()));
                }
            }
        }
        // Coupons and full-cut offers are handed to the summary fragment only when caseNotInfo is
        // true and that fragment exists.
        if (((mCommodityDiscountInfo.getFullCut() != null && mCommodityDiscountInfo.getFullCut().size() != 0) || mCommodityDiscountInfo.getCouponInfo().size() != 0) && caseNotInfo && curriculumSummaryFragment != null) {
            curriculumSummaryFragment.setCouponInfoLayout(mCommodityDiscountInfo.getFullCut(), mCommodityDiscountInfo.getCouponInfo());
        }
    }
    
    /**
     * Centers the countdown text and applies the layout params it received from
     * timerParent.addView.
     */
    private void setmLayoutParams(TextView timerTv) {
        timerTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams timerParams = (LinearLayout.LayoutParams) timerTv.getLayoutParams();
        timerTv.setLayoutParams(timerParams);
    }
    private void setMyrankHeaderImage() {
		// The cover is requested at the static header's current size; a null bitmap falls back to
		// a bundled icon.
		LruAsyncImageLoader.getInstance().loadBitmap(mCommodityInfo.getAppCoverPictureUrl(), mHeaderStaticLayout.getWidth(),
				mHeaderStaticLayout.getHeight(), new LruAsyncImageLoader.Callback() {

			@Override
			public void imageLoaded(Bitmap bitmap, String tag, ImageView imageView) {
				if (bitmap != null) {
					detailBackgroundImage.setImageBitmap(bitmap);
				} else {
					detailBackgroundImage.setImageResource(R.mipmap.lesson_list_icon);
				}
			}
		});
	}
    @Override
    public void onClick(View v) {
        // Each click opens a new transaction that is committed at the end. Only the tab cases and
        // the play hint put a replace into it; for the other buttons it commits empty.
        fm = getSupportFragmentManager(); 
        ft = fm.beginTransaction();
        switch (v.getId()) {
        
        case R.id.back_layout:
        case R.id.btn_header_left_default_Layout:
        	// Both back views finish the page; coming from the splash screen, MainActivity is
        	// started first.
        	if ("splashActivity".equals(mRedirectSource)) {
                Intent mainIntent = new Intent(this,MainActivity.class);
                startActivity(mainIntent);
        	}
            finish();
            break;
        case R.id.goto_study_button: //听课本
            gotoStudy();
            break;
        case R.id.assistance_to_buy_button:
        case R.id.but_now_button:
            buyCommodity();
            break;
        case R.id.add_shop_cart: //添加购物车
            if (UserManager.getInstance().getCurrentUser() == null) {
                // With no current user, the base-class startActivityForResult(this, 40000) is
                // called instead of adding to the cart.
                startActivityForResult(this, 40000);
            } else {
                addShoppingCart();    
            }
            break;
        case R.id.share_image: {
            String h5Root = Urls.H5_ROOT;
            String commodityId = mCommodityInfo.getId();
            String title = commodityName;
            // The shared link is the H5 root plus the overview page, with this commodity's id as
            // the commodityId query parameter.
            String link = h5Root + "course-overview-sharing.html?commodityId=" + commodityId;
            UmShareUtil.shareUsingUmeng(this, title, mCommodityInfo.getFeature(), link, mCommodityInfo.getAppCoverPictureUrl());
            break;
        }
        case R.id.shop_cart_iv:
            Intent intent = new Intent(CommodityDeatilInfoActivity.this, ShoppingCartActivity.class);
            startActivity(intent);
            break;
        case R.id.free_watch_iv:
            // Buyers go straight to their study page; others play the current free preview, or see
            // the buy confirmation when there are no previews.
            if (BooleanEnum.True.getValue() == mCommodityDetailInfo.getHasBuy()) {
                gotoStudy();
            } else if (freeInfoList.size() > 0)  {
                playVideo(freeInfoList.get(mCurrentFreeVideoIndex));
            } else {
                showBuyConfirmDialog();
            }
            break;
        case R.id.rb_curriculum_summary:
            deSelected();
            rbCurriculumSummary.setSelected(true);
            // Replacing the fragment in the shared container and scrolling to the top makes each
            // tab start at its own beginning.
            ft.replace(R.id.vp_login_infos, curriculumSummaryFragment);
            homeScrollView.scrollTo(0, 0);
            break;
        case R.id.rb_curriculum_catalog:
            deSelected();
            rbCurriculumCatalog.setSelected(true);
            ft.replace(R.id.vp_login_infos, curriculumCatalogFragment);
            homeScrollView.scrollTo(0, 0);
            if (curriculumSummaryFragment != null && curriculumSummaryFragment.getPackageListAdapter() != null) {
                curriculumSummaryFragment.getPackageListAdapter().setAdapterTrue();
            }
            break;
        case R.id.rb_comment:
            deSelected();
            rbComment.setSelected(true);
            ft.replace(R.id.vp_login_infos, commodityCommentFragment);
            homeScrollView.scrollTo(0, 0);
            if (curriculumSummaryFragment != null && curriculumSummaryFragment.getPackageListAdapter() != null) {
                curriculumSummaryFragment.getPackageListAdapter().setAdapterTrue();
            }
            break;
        case R.id.live_play_next:
        	// The index wraps around: with three previews, index 2 moves to (2 + 1) % 3 = 0. The
        	// button is only made visible when the list has more than one entry.
        	mCurrentFreeVideoIndex = (mCurrentFreeVideoIndex + 1) % freeInfoList.size();
        	if (freeInfoList.get(mCurrentFreeVideoIndex) != null) {
                playVideo(freeInfoList.get(mCurrentFreeVideoIndex));
            }
        	break;
        case R.id.live_play_tip:
            // With no free videos, the play hint opens the catalog tab instead, when that tab exists.
            if(freeInfoList.size() > 0) {
                playVideo(freeInfoList.get(mCurrentFreeVideoIndex));
            } else if (curriculumCatalogFragment != null) {
                deSelected();
                rbCurriculumCatalog.setChecked(true);
                ft.replace(R.id.vp_login_infos, curriculumCatalogFragment);
            }
			break;
		case R.id.to_assistance_button: {
            if (UserManager.getInstance().getCurrentUser() == null) {
                startActivityForResult(this, 40000);
                break;
            }
            // The path passed on is "/<commodityId>/<userId>".
            String params = "/" + commodityId + "/" + UserManager.getInstance().getCurrentUser().getId();
            Log.i("info", "info == " + params);
            AppContext.getInstance().openAssistanceActive(params);
            break;
        }
        case R.id.already_pay_counsel_button:
        case R.id.counsel_button://在线咨询按钮
            AppContext.getInstance().customerService();
            break;
        }
        ft.commit();
    }
    /**
     * Opens the study page for a bought commodity. A single-product course or test commodity (type
     * 2 or 7) with a known constitute goes straight to that product; otherwise a "My" list page is
     * chosen from the constitute bits.
     */
    private void gotoStudy() {
        Intent intent = null;
        List<String> productIds = null;
        if (mCommodityDetailInfo.getProductIds() != null && !mCommodityDetailInfo.getProductIds().equals("")) {
            // productIds is a comma-separated string; it stays null when the field is null or
            // empty, which forces the list-page path.
            String[] productIdsStr = mCommodityDetailInfo.getProductIds().split(",");
            productIds = Arrays.asList(productIdsStr);
        }
        if ((mCommodityInfo.getCommodityType() == 2 || mCommodityInfo.getCommodityType() == 7 ) && productIds != null && productIds.size() == 1 && verificationContitute(mCommodityInfo.getConstitute())) {
            gotoNextActivity(mCommodityInfo.getConstitute(), productIds);
        } else {
            for (HomeColumnTypeEnum value : HomeColumnTypeEnum.getEnumValues()) {
                // Constitute is treated as a bit mask. Values 1, 2 and 8 stop the loop at their
                // first match; 4 and 16 set the test page but keep looping, so a later match of 1,
                // 2 or 8 in enumeration order replaces it. Constitute 20 (4 + 16) ends on
                // MyTestActivity.
                if ((value.getValue() & mCommodityInfo.getConstitute()) == value.getValue()) {
                    if (value.getValue() == 1) {
                        intent = new Intent(mActivity, MyLiveListActivity.class);
                        break;
                    } else if (value.getValue() == 2) {
                        intent = new Intent(mActivity, MyLessonActivity.class);
                        break;
                    } else if (value.getValue() == 4 || value.getValue() == 16) {
                        intent = new Intent(mActivity, MyTestActivity.class);
                    } else if (value.getValue() == 8) {
                        intent = new Intent(mActivity, MyMaterialsActivity.class);
                        break;
                    }
                }
            }
            if (intent != null) {
                startActivity(intent);
            } else {
                // 没有对应的学习页面时,进入主界面的学习标签
                Intent liveMainIntent = new Intent(mActivity, MainActivity.class);
                // Tab 4 of MainActivity is the study tab, used when no bit matched a study page.
                liveMainIntent.putExtra("tabIndex", 4);
                startActivity(liveMainIntent);
            }
        }
    }
    private void buyCommodity() {
        if (UserManager.getInstance().getCurrentUser() == null) {
            startActivityForResult(this, 40000);
        } else {
            // A bound phone number is required before any purchase; without one the user only sees
            // a toast.
            if (StringUtil.isEmpty(UserManager.getInstance().getCurrentUser().getPhonenum())) {
                Toast.makeText(CommodityDeatilInfoActivity.this, getResources().getString(R.string.bind_phone_num), Toast.LENGTH_SHORT).show();
            } else {
                // getPackageId runs before the price check and overwrites currentCommodityPrice
                // with the selected package's price, so the check compares the package price, not
                // the commodity price.
                if (!getPackageId().isEmpty()) {
                    if (currentCommodityPrice.compareTo(BigDecimal.ZERO) > 0) {
                        Util.generateOrder(CommodityDeatilInfoActivity.this, "", getPackageId());
                    } else {
                        zeroPay();
                    }
                } else {
                    if (currentCommodityPrice.compareTo(BigDecimal.ZERO) > 0) {
                        Util.generateOrder(CommodityDeatilInfoActivity.this, commodityId, "");
                    } else {
                        zeroPay();
                    }
                }
            }
        }
    }
    /**
     * Opens the page for the first product id, keyed by constitute: live detail for 1, lesson
     * chapters for 2, test detail for 4, 16 or 20, and the materials list for 8.
     */
    private void gotoNextActivity(int constitute, List<String> productIds) {
        if (constitute == 1) {
            LiveEntity liveEntity = new LiveEntity();
            liveEntity.setLiveId(productIds.get(0));
            liveEntity.setLiveName("");
            liveEntity.setTimeTableId("");
            Intent gotoStudyIntent = new Intent(CommodityDeatilInfoActivity.this, LiveLessonDetailActivity.class);
            gotoStudyIntent.putExtra("liveEntity", liveEntity);
            startActivity(gotoStudyIntent);
        } else if (constitute == 2) {
            Intent gotoStudyIntent = new Intent(CommodityDeatilInfoActivity.this, LessonChapterActivity.class);
            gotoStudyIntent.putExtra("xg_subjectid", productIds.get(0));
            gotoStudyIntent.putExtra("xg_subject_name", "网课");
            startActivity(gotoStudyIntent);
        } else if (constitute == 4 || constitute == 16 || constitute == 20) {
            // The test detail page gets the product id both as the subject id and inside a
            // SubjectEnitiy, plus a flow flag marking that it was opened from the mall.
            Intent intent = new Intent(CommodityDeatilInfoActivity.this, MyTestDetailActivity.class);
            SubjectEnitiy subject = new SubjectEnitiy();    
            subject.setName("");
            subject.setId(productIds.get(0));
            intent.putExtra("subject", subject);
            intent.putExtra("commodityId", commodityId);
            intent.putExtra("testPaperFlow", TestPaperActionFlowEnum.FromMall.getValue());
            intent.putExtra("subjectId", productIds.get(0));
            startActivity(intent);
        } else if (constitute == 8) {
            Intent materialIntent = new Intent(CommodityDeatilInfoActivity.this, MyMaterialsActivity.class);
            startActivity(materialIntent);
        }
    }
    /**
     * Accepts exactly the constitutes gotoNextActivity handles: the single bits 1, 2, 4, 8 and 16,
     * and 20, which is 4 and 16 combined.
     */
    private boolean verificationContitute(int constitute) {
        if (constitute == 1 || constitute == 2 || constitute == 4 || constitute == 8 || constitute == 16 || constitute == 20) {
            return true;
        }
        return false;
    }
    /**
     * Clears the selected state of all three tabs before onClick selects one.
     */
    private void deSelected() {
        rbCurriculumSummary.setSelected(false);
        rbCurriculumCatalog.setSelected(false);
        rbComment.setSelected(false);
    }

    /**
     * Package and gift lists, replaced from the detail response on each successful load.
     */
    private List<PackageInfoEntity> packageInfoList = new ArrayList<PackageInfoEntity>();
    private List<GiftInfoEntity> giftInfoList = new ArrayList<GiftInfoEntity>();
    /**
     * Only stores the resource and asks for storage permission; the download itself starts in
     * onActivityResult once permission comes back.
     */
    public void gotoResourceWeb(CommodityResourceEntity commodityResourceEntity) {
        this.commodityResourceEntity = commodityResourceEntity;
        checkPermissinons();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 30031 is checked before the request code, so it triggers a full reload
        // whatever the request was, closing the coupon pop-up first.
        if (resultCode == 30031) {
            if (curriculumSummaryFragment.getCouponPopDialog().isShowing()) {
                curriculumSummaryFragment.getCouponPopDialog().dismiss();
            }
            initData();
        } else if (requestCode == DATA_CACHE_PERMISSION_CODE) {
            if (resultCode == 0) { // 同意授权
                // Only buyers may download; others get the buy confirmation dialog instead.
                if (BooleanEnum.True.getValue() != mCommodityDetailInfo.getHasBuy()) {
                    showBuyConfirmDialog();
                } else {
                    CacheFileDao cacheFileDao = new CacheFileDao();
                    // The cache record is looked up by resource URL. A finished download returns
                    // silently, and one that already exists is refused with a toast.
                    CommodityResourceEntity fileDownLoadTask = cacheFileDao.queryData(commodityResourceEntity.getResourceUrl());
                    if (fileDownLoadTask.getStatus() == FileDownLoadTask.FILE_FINISH) {
                        return;
                    } else if (cacheFileDao.isExist(commodityResourceEntity)) {
                        Toast.makeText(CommodityDeatilInfoActivity.this, "请不要重复下载", Toast.LENGTH_SHORT).show();
                    } else {
                        DbOpenHelper dbOpenHelper = DbOpenHelper.getInstance();
                        FileDownLoaderManger fileDownLoaderManger = FileDownLoaderManger.getInstance(dbOpenHelper);
                        // The size string is converted to a byte length before the task is queued
                        // and started. The cache screen then opens at page position 2.
                        commodityResourceEntity.setLength(ByteUtil.strToByte(commodityResourceEntity.getResourceSize()));
                        fileDownLoaderManger.addTask(commodityResourceEntity);
                        fileDownLoaderManger.start(commodityResourceEntity.getResourceUrl());
                        Toast.makeText(CommodityDeatilInfoActivity.this, "已加入下载列队", Toast.LENGTH_SHORT).show();
                        Intent cacheIntent = new Intent(CommodityDeatilInfoActivity.this, CacheMainActivity.class);
                        cacheIntent.putExtra("pageCurrentPosition", 2);
                        startActivity(cacheIntent);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.sd_card_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Returns the id of the selected package in the summary fragment's package list, or "" when
     * none is selected or the list does not exist. If several are selected, the last one wins. As
     * a side effect it sets currentCommodityPrice to that package's price.
     */
    private String getPackageId() {
        String packageId = "";
        if (curriculumSummaryFragment != null && curriculumSummaryFragment.getPackageListAdapter() != null) {
            List<PackageInfoEntity> currentPackageInfoList = curriculumSummaryFragment.getPackageListAdapter().getDataList();
            for (PackageInfoEntity packageInfoEntity : currentPackageInfoList) {
                if (packageInfoEntity.isSlected()) {
                    packageId = packageInfoEntity.getPackageId();
                    currentCommodityPrice = packageInfoEntity.getPackagePrice();
                }
            } 
        }
        return packageId;
    }
    /** 报名 */
	private void zeroPay() {
		// Enrolls in a free commodity. hasPackage "1" sends the selected package id; "0" sends the
		// commodity id instead.
		LoadingProgressDialog.showLoadingProgressDialog(CommodityDeatilInfoActivity.this);
		Map<String, String> params = RequestParamsUtil.getParamsMapper();
		if (!getPackageId().isEmpty()) {
			params.put("packageId", getPackageId());
			params.put("hasPackage", "1");
		} else {
			params.put("commodityIds", commodityId);
			params.put("hasPackage", "0");
		}
		params.put("v", Configs.VERSION_V2);
		WepassHttpUtil.sendAsyncPostRequest("education.order.zeroPay", params, new HttpResponseCallback() {
			@Override
			public void onSuccess(String url, Map<String, String> param, HttpMessage msg, Object objectVal) {
				LoadingProgressDialog.cancelLoadingDialog();
				if (!isSysErrorAndShowDialog(msg.code)) {
					if (msg.code == 0) {
						Toast.makeText(CommodityDeatilInfoActivity.this, "报名成功，请开始学习吧！", Toast.LENGTH_SHORT).show();
						// Success reloads the page, so the bottom bar switches to its bought
						// layout.
						initData();
					} else if (msg.code == 200) {
						Toast.makeText(CommodityDeatilInfoActivity.this, "报名失败，请稍后重试", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CommodityDeatilInfoActivity.this, "报名失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(String url, HttpMessage msg) {
				LoadingProgressDialog.cancelLoadingDialog();
				Toast.makeText(CommodityDeatilInfoActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}, String.class);
	}
    /** 加入购物车 */
	private void addShoppingCart() {
		// Sends packageIds when a package is selected, otherwise commodityIds. Only code 0 gets a
		// success toast.
		LoadingProgressDialog.showLoadingProgressDialog(CommodityDeatilInfoActivity.this);
		Map<String, String> params = RequestParamsUtil.getParamsMapper();
        if (!getPackageId().isEmpty()) {
            params.put("packageIds", getPackageId());
        } else {
            params.put("commodityIds", commodityId);
        }
		WepassHttpUtil.sendAsyncPostRequest("education.addShoppingCar", params , new HttpResponseCallback() {
			@Override
			public void onSuccess(String url, Map<String, String> param, HttpMessage msg, Object objectVal) {
				LoadingProgressDialog.cancelLoadingDialog();
				if (!isSysErrorAndShowDialog(msg.code)) {
					if (msg.code == 0) {
						Toast.makeText(CommodityDeatilInfoActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(String url, HttpMessage msg) {
				LoadingProgressDialog.cancelLoadingDialog();
				Toast.makeText(CommodityDeatilInfoActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}, String.class);
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        if (ijkPlayer != null) {
        	// The player gets the new configuration first; landscape then hides both headers and
        	// the bottom bar.
        	ijkPlayer.onConfigurationChanged(newConfig);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	
        	mLayoutHeaderRootView.setVisibility(View.GONE);
        	alphaHeaderLayout.setVisibility(View.GONE);
        	bottomBarLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, the field hasBuy picks the header: 1 restores the base header, anything
            // else restores the fading header.
            if (hasBuy == 1) {
            	mLayoutHeaderRootView.setVisibility(View.VISIBLE);
            	alphaHeaderLayout.setVisibility(View.GONE);
            	bottomBarLayout.setVisibility(View.VISIBLE);
            } else if (mLayoutHeaderRootView != null && alphaHeaderLayout != null) {
            	mLayoutHeaderRootView.setVisibility(View.GONE);
            	alphaHeaderLayout.setVisibility(View.VISIBLE);
            	bottomBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		// The player is paused on both pause and stop, so a preview does not keep playing while
		// the page is hidden.
		pausePlayer();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		pausePlayer();
	}
	
	private void pausePlayer() {
		// onPauseOrResume is called only while playing, so a player that is already paused is left
		// as it is.
		if (ijkPlayer != null && ijkPlayer.isPlaying()) {
			ijkPlayer.onPauseOrResume();
        }
	}
	
	@Override
	protected void onDestroy() {
		// The player is released before the base class tears the activity down.
		if (ijkPlayer != null) {
			ijkPlayer.onDestroy();
		}
		super.onDestroy();
	}
	
	private void playVideo(FreeInfo freeInfo) {
		List<ResolutionEntity> lstResolutionVideoInfo = constructVideoList(freeInfo);
		// A preview with no usable URL leaves the static header in place; otherwise the header
		// swaps to the player, which starts at the first entry.
		if (lstResolutionVideoInfo == null || lstResolutionVideoInfo.size() == 0) {
			//没有可播放视频
			return;
		}
        mHeaderStaticLayout.setVisibility(View.GONE);
        mHeaderPlayerLayout.setVisibility(View.VISIBLE);
		ijkPlayer.play(lstResolutionVideoInfo, 0);
	}
	
	/**
	 * 构造播放视频列表
	 * 
	 * @param freeInfo
	 */
	private List<ResolutionEntity> constructVideoList(FreeInfo freeInfo) {
		List<ResolutionEntity> lstResolutionVideoInfo = new ArrayList<ResolutionEntity>();
		if (freeInfo.getResourceUrlHq() != null && freeInfo.getResourceUrlHq().trim().length() > 0) {
			lstResolutionVideoInfo.add(new ResolutionEntity(
					ResolutionTypeEnum.HD.getValue(),
					ResolutionTypeEnum.HD.getLabel(),
					freeInfo.getResourceUrlHq(),
					false));
		}
		return lstResolutionVideoInfo;
	}
    @Override
    public void onScroll(int scrollY) {
            // The current scroll position is saved under whichever tab is checked.
            if (rbComment.isChecked()) {
                commentLastY = homeScrollView.getScrollY();
            } else if (rbCurriculumCatalog.isChecked()) {
                catalogLastY = homeScrollView.getScrollY();
            } else if (rbCurriculumSummary.isChecked()) {
                summaryLastY = homeScrollView.getScrollY();
            }
        topLyout.setVisibility(View.VISIBLE);
        // The tab bar pins once the scroll reaches the placeholder's top minus the header height.
        // With the placeholder at 900 and a 120-pixel header, the threshold is 780. At scrollY 800
        // the floating bar goes to max(120 + 800, 900) = 920, just under the header. At scrollY
        // 300 it stays at max(300, 900) = 900, over the placeholder.
        if (scrollY >= rgTitleLayout.getTop() - alphaHeaderLayout.getHeight()) {
            rgTitleLayout.setVisibility(View.INVISIBLE);
            int layoutTop = Math.max(alphaHeaderLayout.getHeight() + scrollY, rgTitleLayout.getTop());
            topLyout.layout(0, layoutTop, topLyout.getWidth(), layoutTop + topLyout.getHeight());
        } else {
            rgTitleLayout.setVisibility(View.VISIBLE);
            int layoutTop = Math.max(scrollY, rgTitleLayout.getTop());
            topLyout.layout(0, layoutTop, topLyout.getWidth(), layoutTop + topLyout.getHeight());
        }
        // The fade runs over length_500 minus length_160. The factor is the clamped scroll divided
        // by that distance and is capped at 0.9: with a 340-pixel distance, scrollY 170 gives 0.5.
        int topHeaderHeight = (int) mRootView.getResources().getDimension(R.dimen.length_500);
        int alphaHeight = (int) mRootView.getResources().getDimension(R.dimen.length_160);
        int distanceToScroll = (topHeaderHeight - alphaHeight);
        double actualScroll = (scrollY > distanceToScroll ? distanceToScroll : scrollY);
        float blacknessFactor = (float)(actualScroll * 1.0 / distanceToScroll);
        if (!(blacknessFactor <= 0.9f)) {
            blacknessFactor = 0.9f;
        }
        // A pinned tab bar shows the title fully; otherwise the title fades in with the scroll.
        if (rgTitleLayout.getVisibility() == View.INVISIBLE) {
            mTitleTextView.setAlpha(1);
        } else {
            mTitleTextView.setAlpha(blacknessFactor);
        }
        // At the very top the back arrow is the white image at full opacity; after any scroll it
        // becomes the dark image faded by the factor.
        if (blacknessFactor > 0) {
            mBackImageView.setAlpha(blacknessFactor);
            mBackImageView.setImageResource(R.mipmap.back);
        } else {
            mBackImageView.setAlpha(1.0f);
            mBackImageView.setImageResource(R.mipmap.back_white);
        }
    }

    /**
     * Getters the fragments use to read the loaded detail and to reach the scroll view.
     */
    public CommodityInfo getmCommodityInfo() {
        return mCommodityInfo;
    }
    public CommodityDetailInfo getmCommodityDetailInfo() {
        return mCommodityDetailInfo;
    }
    public HomeScrollView gethomeScrollView() {
        return homeScrollView;
    }

    @Override
    public void onBackPressed() {
    	// An open catalog dialog takes the back press before the activity does; it can only be
    	// open while the catalog tab is shown.
    	if (curriculumCatalogFragment!=null && curriculumCatalogFragment.isAdded() && curriculumCatalogFragment.getCatalogListDialog().isShowing()) {
    		curriculumCatalogFragment.getCatalogListDialog().dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog is built once and reused. Its negative button opens customer service and leaves
     * the dialog open; the positive one closes it and runs the normal purchase.
     */
    public void showBuyConfirmDialog() {
        if (mConfirmDialogForCommBuy == null) {
            mConfirmDialogForCommBuy = new CommenUseAlertDialog(this);
            mConfirmDialogForCommBuy.getTitleTextView().setText(R.string.buy_course_confirm_info);
            mConfirmDialogForCommBuy.getTitleTextView().setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
            mConfirmDialogForCommBuy.getContentTextView().setVisibility(View.GONE);
            mConfirmDialogForCommBuy.setTwoBtnText(R.string.counsel, R.string.buy_now);
            mConfirmDialogForCommBuy.getmNegativeButton().setOnClickListener(view -> {
                AppContext.getInstance().customerService();
            });
            mConfirmDialogForCommBuy.getmPositiveButton().setOnClickListener( view -> {
                mConfirmDialogForCommBuy.dismiss();
                buyCommodity();
            });
        }
        mConfirmDialogForCommBuy.show();
    }
    /**
     * 功能描述:会员专享的领取
     *
     * @param couponEntity
     */
    public void couponCollect(CouponEntity couponEntity) {
        if (UserManager.getInstance().getCurrentUser() == null) {
            startActivityForResult(this, 40008);
        } else {
            getCoupon(couponEntity.getCouponId());
        }
    }

    /**
     * Claims a coupon with type "1". The reply is parsed through the TypeToken into a Map of
     * String to Boolean, and its "success" entry decides the outcome: on success the summary
     * fragment's coupon pop-up reloads its data.
     */
    private void getCoupon(String couponEntityId) {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        final TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {};
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("couponId", couponEntityId);
        params.put("type", "1");
        WepassHttpUtil.sendAsyncPostRequest("education.getCoupon", params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String url, Map<String, String> param, HttpMessage msg, Object objectVal) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (!isSysErrorAndShowDialog(msg.code)) {
                    Map<String, Boolean> map = (Map<String, Boolean>) objectVal;
                    if (map.get("success")) {
                        new PromptIconToast(CommodityDeatilInfoActivity.this).show(getResources().getString(R.string.collect_success));
                        curriculumSummaryFragment.getCouponPopDialog().initData();
                    } else {
                        Toast.makeText(CommodityDeatilInfoActivity.this, "领取失败，或稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String url, HttpMessage msg) {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(CommodityDeatilInfoActivity.this, "error:"+msg.message, Toast.LENGTH_SHORT).show();
            }
        }, typeToken);
    }
}
