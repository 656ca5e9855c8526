/*
 * A settings screen that sends taps on its rows to sub-screens, keeps a playback switch in the
 * "playBack" preference, and shows the installed version with a marker when the server reports a
 * newer one. It also runs logout through a confirm dialog, which may first pass through the
 * score-gift dialog flow. onClick is the single entry point for every row. The confirm and
 * re-download dialogs are built once and cached in fields, and the download helper is created on
 * demand and released in onDestroy.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.PromptToast;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.function.main.widget.ScoreDialog;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackEntity;
import net.ralrivel.wepass.function.study.fragment.entity.PreferentialEvenFindAllEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.DownLoadApkUtil;
import net.ralrivel.wepass.utils.PreferenceService;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.ScoreGiftUtil;
import net.ralrivel.wepass.utils.VersionToUpdateUtil;

/**
 * 设置界面
 * */
public class SettingMainActivity extends MainframeActivity implements ScoreDialog.ScoreDialogListener{

    /**
     * Each row below is given this activity as its click listener in initView, so its taps end up
     * in the switch in onClick, keyed by view id.
     */
    private RelativeLayout accountSafetyContainer;//账号安全container
    private RelativeLayout cacheSettingContainer;//缓存设置container
    private RelativeLayout aboutContainer;////////关于container
    private RelativeLayout feedBackLayout;//////////意见反馈
    private RelativeLayout mVersionLayout;//////////版本
    private TextView newVersion;//////////显示新版本
    private TextView exitBtn;//////////退出
    /**
     * Its selected state mirrors the stored "playBack" flag: selected means true.
     */
    private ImageView settingBackPlayToggle;
    private static final int PERMISSION_CODE = 101;
    private static final String[] mPermissions = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private List<PreferentialEvenFindAllEntity> mList;
    
    private CommenUseAlertDialog mCloseAppDialog;
    
    private CommenUseAlertDialog mReDownloadDialog;//已存在apk时，点击下载安装包按钮弹窗
    
    /**
     * Stays null until an update or re-download button starts a download; onDestroy calls
     * unRegister on it only if it was created.
     */
    private DownLoadApkUtil downLoadApkUtil;
    
    private VersionToUpdateUtil versionToUpdateUtil;
    
    /**
     * Decides whether logout first goes through the score-gift dialog; built in onCreate after
     * initView.
     */
    private ScoreGiftUtil scoreGiftUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_main);
        // Used only by the version row, and only while the new-version marker is visible.
        versionToUpdateUtil = new VersionToUpdateUtil(this, "setting");
        initView();
        // System errors are left to isSysErrorAndShowDialog; any other failure to load score data
        // falls back to the logout confirm dialog, so logout can still go ahead.
        scoreGiftUtil = new ScoreGiftUtil(this, new ScoreGiftUtil.GetScoreError() {
            @Override
            public void getScoreErrorListener(int errorCode) {
                if (isSysErrorAndShowDialog(errorCode)) {
                    return;
                } else {
                    showAlertDialog();
                }
            }
        });
    }
    
    private void initView() {
        setHeaderTitle(R.string.setting);
        accountSafetyContainer = (RelativeLayout) findViewById(R.id.setting_account_safety_container);
        cacheSettingContainer = (RelativeLayout) findViewById(R.id.setting_cache_setting_container);
        aboutContainer = (RelativeLayout) findViewById(R.id.setting_about_container);
        feedBackLayout = (RelativeLayout) findViewById(R.id.feedback_Layout);
        mVersionLayout = (RelativeLayout) findViewById(R.id.version_Layout);
        newVersion = (TextView) findViewById(R.id.new_version);
        exitBtn = (TextView) findViewById(R.id.setting_exit_btn);
        settingBackPlayToggle = (ImageView) findViewById(R.id.setting_back_play_toggle);
        settingBackPlayToggle.setOnClickListener(this);
        // When the key has never been saved, the switch starts selected (true).
        settingBackPlayToggle.setSelected(AppContext.getInstance().getPreference().getBoolean("playBack", true));
        // Shows the installed versionName with a "V" prefix, so versionName "2.3.1" shows
        // "V2.3.1"; if the package lookup fails, only the stack trace is logged and the text is
        // left as the layout has it.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pi.versionName;
            TextView versionText = (TextView) findViewById(R.id.version_text);
            versionText.setText("V" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs once while the screen is built, so the marker reflects the server version code
        // already held in AppContext at that moment.
        getUpdateInformation();
        accountSafetyContainer.setOnClickListener(this);
        cacheSettingContainer.setOnClickListener(this);
        aboutContainer.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        mVersionLayout.setOnClickListener(this);
        // mBtnHeaderLeftDefaultLayout comes from the base class; its click is handled below and
        // closes this screen.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Checked on every resume rather than once in onCreate, so the logout button hides when no
    	// current user exists, for example after returning from another screen.
    	if (UserManager.getInstance().getCurrentUser() == null) {
    		exitBtn.setVisibility(View.GONE);
		} else {
			exitBtn.setVisibility(View.VISIBLE);
		}
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.setting_account_safety_container://账号安全
            	// Unlike the other rows, this one names its target by class string in the
            	// "targetActivity" extra and goes through the base-class startActivity(this,
            	// intent).
            	intent = new Intent();
            	intent.putExtra("targetActivity", "net.ralrivel.wepass.function.study.fragment.activity.SettingAccountSafetyActivity");
            	startActivity(this, intent);
                break;
            case R.id.setting_cache_setting_container://缓存设置
                intent = new Intent(this, SettingCacheActivity.class);
                this.startActivity(intent);
                break;
            case R.id.setting_about_container://关于
                intent = new Intent(this, SettingAboutActivity.class);
                this.startActivity(intent);
                break;
            case R.id.setting_back_play_toggle:
                // The state is flipped first and then persisted, so the saved value always equals
                // the new state: unselected becomes selected, and true is saved.
                settingBackPlayToggle.setSelected(!settingBackPlayToggle.isSelected());
                if(settingBackPlayToggle.isSelected()){
                    AppContext.getInstance().getPreference().save("playBack", true);
                }else{
                    AppContext.getInstance().getPreference().save("playBack", false);
                }
                break;
            case R.id.feedback_Layout:
                startActivity(new Intent(this, MyFeedbackActivity.class));
            	break;
            case R.id.version_Layout:
                // The marker's visibility is the only record that a newer version exists, set by
                // getUpdateInformation; without it the user gets a toast instead of an update
                // check.
                if(newVersion.getVisibility() == View.VISIBLE){
                	versionToUpdateUtil.getUpdateInformation();
                }else{
                	Toast.makeText(this, "已经是最新版本啦~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.setting_exit_btn:
            	//判断是否需要先弹出积分优惠券弹框
            	if (scoreGiftUtil.checkIsShowDialog()) {
            		if (scoreGiftUtil.getScoreGift()) {
                		showAlertDialog();
                	} else {
                		scoreGiftUtil.getScoreDialog().setScoreDialogListener(this);
        				scoreGiftUtil.getScoreGiftInfo();//获取优惠券信息
                	}
				} else {
					showAlertDialog();
				}
                break;
            case R.id.btn_header_left_default_Layout:
                this.finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * 服务器版本号高于本地版本时显示新版本标识
     */
    public void getUpdateInformation() {
        // A server version code of 0 or less skips the check entirely. The float code is compared
        // with the installed integer versionCode, so 25 against 24 shows the marker. This method
        // only ever makes the marker visible; it never hides it.
        if (AppContext.getInstance().getVersionCode() > 0) {
        	float versionCode = AppContext.getInstance().getVersionCode();
            try {
                // The package is looked up by a fixed name, not by getPackageName().
                PackageInfo pInfo  = getPackageManager().getPackageInfo("net.ralrivel.wepass", 0);
                if (versionCode > pInfo.versionCode){
                    mVersionLayout.setOnClickListener(this);
                    newVersion.setVisibility(View.VISIBLE);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 退出系统
     */
    private void exitSys() {
    	// Dismisses the dialog, adds the stored "xg_token" value as deviceNum (empty string if
    	// missing), then posts the logout request.
    	mCloseAppDialog.dismiss();
    	RequestParamsUtil.getParamsMapper().put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));
    	WepassHttpUtil.sendAsyncPostRequest(Urls.DUCATION_STUDENT_LOGINOUT, RequestParamsUtil.getParamsMapper(), new HttpResponseCallback() {
			@Override
			public void onSuccess(String result, Map<String, String> headMap, HttpMessage httpMessage, Object tag) {
				// Local login state is cleared and the app restarted only after the server reports
				// success; on failure the dialog is already closed and nothing else happens, so
				// the user stays logged in.
				appContext.loginOut();
	            appContext.restart();
			}
			
			@Override
			public void onFailure(String result, HttpMessage httpMessage) {
			}
		}, String.class);
    }
    
    /**
     * 请求服务器是否有反馈信息记录
     */
    @SuppressWarnings("unused")
	private void requestFeedback(){
        // The handler reads msg.arg2 as the result code and msg.obj as the parsed FeedbackEntity,
        // per the TypeToken. A system error stops here. Code 0 with a null feedback list opens
        // MyFeedbackActivity, code 0 with a list opens FeedBackActivity, and any other result
        // opens MyFeedbackActivity.
        WepassHttpUtil.sendAsyncPostRequest(Urls.QUERY_FEEDBACKLIST, RequestParamsUtil.getParamsMapper(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Intent intent = new Intent(SettingMainActivity.this, MyFeedbackActivity.class);
				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}
                if (msg.obj != null && msg.arg2 == 0) {
                    if(msg.arg2 == 0) {
                        FeedbackEntity fb = (FeedbackEntity) msg.obj;
                        if(fb.getFeedbackDtoList() == null){
                            startActivity(intent);
                        }else{
                            intent = new Intent(SettingMainActivity.this, FeedBackActivity.class);
                            startActivity(intent);
                        }
                    }
                }else{
                    startActivity(intent);
                }
            }
        }, 0, new TypeToken<FeedbackEntity>() {
        });
    }
    
    /**
     * 弹出选择对话框
     */
    private void showAlertDialog(){
    	// Built and cached once, so its button listeners are attached only once; later calls reuse
    	// the same instance through show().
    	if (mCloseAppDialog == null) {
        	mCloseAppDialog = new CommenUseAlertDialog(this);
            mCloseAppDialog.setTitleTextView(R.string.setting_exit);
            mCloseAppDialog.setContentTextView(R.string.setting_account_exit_warn_info);
            mCloseAppDialog.setTwoBtnText(R.string.cancel, R.string.setting_make_sure_exit);
            mCloseAppDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                	 mCloseAppDialog.dismiss();
                 }
             });
            // The confirm button dismisses the dialog and hands off to exitSys, which dismisses it
            // again before sending the request.
            mCloseAppDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	mCloseAppDialog.dismiss();
                	exitSys();
                }
            });
        } else {
        	mCloseAppDialog.show();
        }
    }
    
    private void appVersionCheck() {
        // Shows an update prompt when the server code is newer than the installed one and
        // getForceUpdate() is not 1. A code of 0 or less shows the "it_is_new" toast instead. A
        // positive code that is not newer shows nothing.
        float versionCode = appContext.getVersionCode();
    	if (appContext.getVersionCode() > 0) {
            try {
                PackageInfo pInfo  = getPackageManager().getPackageInfo("net.ralrivel.wepass", 0);
                if (versionCode > pInfo.versionCode
                	    && AppContext.getInstance().getForceUpdate() != 1) {
                    final CommenUseAlertDialog dialog = new CommenUseAlertDialog(this);
                    // Not cancelable, so the prompt closes only through one of its two buttons.
                    dialog.setCancelable(false);
                    dialog.setTitleTextView("发现新版本");
                    String info = "新版本(" + AppContext.getInstance().getVersionName() + ")\n" + AppContext.getInstance().getDescribe();
                    dialog.setContentTextView(info);
                    dialog.getContentTextView().setGravity(Gravity.START);
                    dialog.getContentTextView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    // Long release notes are capped at 12 lines and scroll inside the dialog
                    // through ScrollingMovementMethod.
                    dialog.getContentTextView().setMaxLines(12);
                    dialog.getContentTextView().setMovementMethod(new ScrollingMovementMethod());
                    dialog.setTwoBtnText("稍后更新", "立即更新");
                    dialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Final copies so the anonymous click listener can read the version code and
                    // the activity.
                    final float versionCode2 = versionCode;
                    final SettingMainActivity activity = this;
                    dialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            PreferenceService preference = AppContext.getInstance().getPreference();
                            // The flag is stored under the float's string form, so code 25 is
                            // keyed "25.0". A value equal to BooleanEnum.True's label means this
                            // version was already downloaded once, so the user is asked before
                            // downloading again.
                            String installedFlag = preference.getString(String.valueOf(versionCode2), BooleanEnum.False.getLabel());
                            if (BooleanEnum.True.getLabel().equals(installedFlag)) {
                                activity.showReDownloadDialog();
                            } else {
                                activity.downLoadApkUtil = new DownLoadApkUtil(activity);
                                activity.downLoadApkUtil.download(AppContext.getInstance().getPackageUrl(), "guola.apk");
                            }
                            // Saved after either branch, so the second tap on "立即更新" for the same
                            // version takes the re-download path.
                            preference.save(String.valueOf(versionCode2), BooleanEnum.True.getLabel());
                        }
                    });
                    dialog.show();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            PromptToast promptToast = new PromptToast(this);
            promptToast.show(getResources().getString(R.string.it_is_new));
        }
    }
    
    /**
     * 已存在安装包，点击下载安装包按钮，显示弹窗
     */
    public void showReDownloadDialog(){
        // Built once and cached; later calls just show it again. The continue button reuses
        // downLoadApkUtil if one exists and creates it otherwise, so onDestroy can release it.
        if(mReDownloadDialog == null){
        	mReDownloadDialog = new CommenUseAlertDialog(this);
        	mReDownloadDialog.getTitleTextView().setText(R.string.apk_download_is_existed);
        	mReDownloadDialog.getTitleTextView().setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
        	mReDownloadDialog.getContentTextView().setVisibility(View.GONE);
        	mReDownloadDialog.setTwoBtnText(R.string.cancel, R.string.goon);
        	mReDownloadDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	mReDownloadDialog.dismiss();
                }
            });
            
        	mReDownloadDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	mReDownloadDialog.dismiss();
                    if (downLoadApkUtil == null) {
                        downLoadApkUtil = new DownLoadApkUtil(SettingMainActivity.this);
                    }
                    downLoadApkUtil.download(AppContext.getInstance().getPackageUrl(), "guola.apk");
                }
            });
        }else{
        	mReDownloadDialog.show();
        }
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downLoadApkUtil != null) {
			// Skipped when no download was ever started, because the helper is created only on the
			// download paths.
			downLoadApkUtil.unRegister();
		}
	}

	@Override
	public void onDismissListener(int dialogId) {
		// The dialog ids come from the ScoreDialog this activity was registered on in onClick. Id
		// 1 first redeems the gift list through getDiscount when a list is present. Both 0 and 1
		// then go on to the logout confirm dialog, and any other id is ignored.
		switch (dialogId) {
			case 0:
				showAlertDialog();
				break;
			case 1:
				if(scoreGiftUtil.getGiftList() != null){
					scoreGiftUtil.getDiscount(scoreGiftUtil.getGiftList());
				}
				showAlertDialog();
				break;
			default:
				break;
		}
	}
}
