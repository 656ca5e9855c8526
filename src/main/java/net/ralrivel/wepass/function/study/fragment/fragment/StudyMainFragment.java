/*
 * Drives the personal page of the study tab. It inflates one cached root view, wires every entry
 * row to onClick, and on each resume redraws the user header, exam countdown and
 * profile-completion prompt from UserManager and CacheDataManager. Most rows either start an
 * activity directly or hand a class name to the hosting MainActivity through fragmentCallback with
 * code 3017. Changing the header background is a chain: showChangeDialog, PermissionsActivity, an
 * album-or-camera sheet, a system crop into a file named by the user id, then a background upload
 * whose handler saves the returned URL as bgImage and redraws.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.DrawableTools;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.dictionary.UploadModelEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.commodity.activity.ShoppingCartActivity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.main.entity.StudyPresentationEntity;
import net.ralrivel.wepass.function.main.widget.StudyPresentationDialog;
import net.ralrivel.wepass.function.study.fragment.Utils.HeadImageTools;
import net.ralrivel.wepass.function.study.fragment.Utils.UploadUtil;
import net.ralrivel.wepass.function.study.fragment.activity.AttendanceOrCurriculumCompletionActivity;
import net.ralrivel.wepass.function.study.fragment.activity.ExamScoreEditAndShowActivity;
import net.ralrivel.wepass.function.study.fragment.activity.LearningObjectivesActivity;
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MessageActivity;
import net.ralrivel.wepass.function.study.fragment.activity.ModifyUserInfoActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyAttentionActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyHeadMasterActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyMaterialsActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyQuestionsActivity;
import net.ralrivel.wepass.function.study.fragment.activity.NewRegisterActivity;
import net.ralrivel.wepass.function.study.fragment.activity.SettingMainActivity;
import net.ralrivel.wepass.function.study.fragment.entity.CountDownPrompt;
import net.ralrivel.wepass.function.study.fragment.entity.ExamTimeData;
import net.ralrivel.wepass.function.study.fragment.entity.HasQkEntity;
import net.ralrivel.wepass.function.study.fragment.entity.InfoEntity;
import net.ralrivel.wepass.function.study.fragment.entity.PreferentialEvenFindAllEntity;
import net.ralrivel.wepass.function.study.fragment.entity.UpdateHeadImage;
import net.ralrivel.wepass.function.study.fragment.listener.IsLoadingUserHeadImgListener;
import net.ralrivel.wepass.function.study.fragment.listener.IsUpdateStudyMainFragmentListener;
import net.ralrivel.wepass.function.study.fragment.widget.ActionSheetDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.LruAsyncImageLoader;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.LogUtil;
import net.ralrivel.wepass.utils.PreferenceService;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Assumes its host is a MainActivity: onCreateView, onResume and several clicks cast mActivity to
 * it, so placing this fragment in any other activity would fail with a ClassCastException.
 */
public class StudyMainFragment extends MainBaseFragment implements View.OnClickListener {

    /**
     * Applicaiton全局属性
     */
    protected AppContext appContext;
    /**
     * 配置信息对象
     */
    protected PreferenceService preference;

    /**
     * Inflated once and kept for the fragment's lifetime; onCreateView hands back this same view
     * on later calls instead of inflating again.
     */
    private View mRootView;
    private ImageView mBtnSettingImageView;
    private TextView mLeftStudyLearningDaysTextView;
    private TextView mNickNameTextView;
    /**
     * Shows either the default avatar or the bitmap loaded from the user's headimage URL;
     * displayStateLayout and the loading listener both write into it.
     */
    private RoundedImageView mHeadIcon;
    /**
     * 考试时间
     */
    private TextView mExamTimeTextView;
    /**
     * Holds the countdown brief fetched by showCountDownPrompt; setExamTime and
     * showCountDownPrompt hide it when the exam is over or the server sends no brief.
     */
    private TextView mPromptTextView;
    /**
     * 页面布局
     */
    private LinearLayout unloginLinearLayout;
    /**
     * 考试时间
     */
    private long mExamTime = -1;
    /**
     * Header background view; a click on it starts the background-change chain, and a finished
     * crop is shown here before the upload.
     */
    private ImageView mHeadiconBgImageView;
    private ImageView mLearningObjectiveImageView;
    /**
     * Kept in a field only so onDestroy can recycle the bitmap decoded by the head-image loading
     * listener.
     */
    private Bitmap mHeadiconBgBmp;
    private CommenUseAlertDialog mAlertDialog;
    /**
     * URL of the avatar last requested from LruAsyncImageLoader. displayStateLayout skips a reload
     * while the user's headimage still equals it, and it is reset to "" on logout or a failed load
     * so the next redraw tries again.
     */
    private String mUserImage = "";
    /**
     * Same role as mUserImage, for the background URL; a failed load resets it to "" so the next
     * redraw retries.
     */
    private String mUserBgImage = "";
    /**
     * 学习简报
     */
    private LinearLayout mHasQkLinearLayout;
    /**
     * 背景
     */
    private LinearLayout userBgLayout;
    /**
     * 背景
     */
    private Bitmap headerBlurBitmap;
    /**
     * 背景
     */
    private AlertDialog titleDialog;
    /**
     * 完善资料 布局的两个控件
     */
    private TextView mDataCompletionDegreeTv;
    /**
     * Shown only when the server reports a profile completion below 80 percent; clicking it opens
     * the login or profile-edit screen.
     */
    private LinearLayout perfectDataLayout;
    /**
     * 学习简报 下面的线
     */
    private View topLine;
    /**
     * 点击数组
     */
    private int ids[] = {R.id.my_order_layout, R.id.shop_cart_layout, R.id.coupon_layout, R.id.my_live_layout, R.id.my_videotape_layout, R.id.my_test_layout,
            R.id.my_data_layout, R.id.my_study_target_layout, R.id.my_attendance_layout, R.id.my_cewcd_layout, R.id.my_exam_results_layout, R.id.my_cache_layout,
            R.id.my_collection_layout, R.id.my_headmaster_layout, R.id.my_contact_customer_layout, R.id.my_follow_layout, R.id.my_put_questions_layout};
    /**
     * 让用户授予权限的请求码
     */
    private static final int CAMERA_PERMISSION_CODE = 99;
    /**
     * 要验证的相机权限
     */
    private static final String[] mPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * The grant result comes back to onActivityResult under CAMERA_PERMISSION_CODE, which opens
     * the album-or-camera sheet or shows a toast.
     */
    private void checkPermissinons() {
        PermissionsActivity.startActivityForResult(this, CAMERA_PERMISSION_CODE, mPermissions);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is created.
        if (container == null) {
            return null;
        }
        // Returning the cached view keeps the earlier widget state and also skips re-registering
        // the MainActivity listeners, which are set only on the first inflate.
        if (mRootView != null) {
            return mRootView;
        }
        // Inflated with a null parent, so the layout's root layout parameters are not resolved
        // against the container.
        mRootView = inflater.inflate(R.layout.fragment_study_studymainfragment, null);
        ((MainActivity) mActivity).setisLoadingUserHeadImgListener(mIsLoadingUserHeadImgListener);
        ((MainActivity) mActivity).setIsUpdateStudyMainFragmentListener(isUpdateStudyMainFragmentListener);
        // initView must run after inflation and before any refresh, because every other method
        // reads the fields it fills.
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the header and re-requests the completion degree on every resume, so changes
        // made in activities started from here show up on return.
        refreshData();
        String callbackMsg = CacheDataManager.getInstance().getTempCallbackMsg();
        // A one-shot message left in CacheDataManager; clearing it after switching to tab 3 stops
        // every later resume from switching again.
        if ("LIVE_TAB".equals(callbackMsg)) {
            ((MainActivity) mActivity).onTabChange(3);
            CacheDataManager.getInstance().setTempCallbackMsg(null);
        }
    }


    @Override
    public void refreshData() {
        // Runs the local redraw first and then the network request; initData returns at once when
        // no user is logged in.
        displayStateLayout();
        initData();

    }

    public void updateMessage() {
        // Reads the unread count from preferences under "UNREAD_INFO", defaulting to 0, and uses
        // it to pick the plain or red-dot icon.
        int privateCount = AppContext.getInstance().getPreference().getInt("UNREAD_INFO", 0);
        // Can be called before onCreateView has found the view, in which case there is nothing to
        // update.
        if (mLearningObjectiveImageView == null) {
            return;
        }
        if (privateCount > 0) {
            mLearningObjectiveImageView.setBackgroundResource(R.mipmap.my_info_red_dot);
        } else {
            mLearningObjectiveImageView.setBackgroundResource(R.mipmap.my_info);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mBtnSettingImageView = (ImageView) mRootView.findViewById(R.id.btn_fragment_study_setting);
        mLearningObjectiveImageView = (ImageView) mRootView.findViewById(R.id.goto_learning_objectives_image);
        mHeadiconBgImageView = (ImageView) mRootView.findViewById(R.id.headicon_bg_ImageView);
        mHeadiconBgImageView.setOnClickListener(this);
        mPromptTextView = (TextView) mRootView.findViewById(R.id.prompt_TextView);
        userBgLayout = (LinearLayout) mRootView.findViewById(R.id.user_bg_layout);
        mLeftStudyLearningDaysTextView = (TextView) mRootView.findViewById(R.id.fragment_left_study_learning_days);
        mExamTimeTextView = (TextView) mRootView.findViewById(R.id.exam_time_TextView);
        unloginLinearLayout = (LinearLayout) mRootView.findViewById(R.id.fragment_study_unlogin_linearlayout);
        mNickNameTextView = (TextView) mRootView.findViewById(R.id.fragment_study_alreadylogin_nickname_textview);
        mNickNameTextView.setOnClickListener(this);
        mHeadIcon = (RoundedImageView) mRootView.findViewById(R.id.fragment_study_headicon_imageview);
        mHeadIcon.setOnClickListener(this);
        mRootView.findViewById(R.id.fragment_study_login_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.fragment_study_register_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.goto_setting_Layout).setOnClickListener(this);
        mRootView.findViewById(R.id.learning_objectives_Layout).setOnClickListener(this);
        mRootView.findViewById(R.id.my_fragment_header).setOnClickListener(this);
        // Uses the same listener for every row; onClick tells them apart by view id.
        for (int i = 0; i < ids.length; i++) {
            mRootView.findViewById(ids[i]).setOnClickListener(this);
        }
        /**
         * 完善资料 布局的两个控件
         */
        mDataCompletionDegreeTv = (TextView) mRootView.findViewById(R.id.data_completion_degree_tv);
        perfectDataLayout = (LinearLayout) mRootView.findViewById(R.id.perfect_data_layout);
        perfectDataLayout.setOnClickListener(this);
        /**
         * 学习简报
         */
        mHasQkLinearLayout = (LinearLayout) mRootView.findViewById(R.id.mHasQkLinearLayout);
        mHasQkLinearLayout.setOnClickListener(this);
        /**
         * 应用全局属性
         */
        appContext = AppContext.getInstance();
        /**
         * 配置信息对象
         */
        preference = appContext.getPreference();
        /**
         * 学习简报 下面的线
         */
        topLine = mRootView.findViewById(R.id.top_line);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built for every click; rows that hand off to MainActivity only fill in the
        // "targetActivity" extra and leave the component unset.
        Intent intent = new Intent();
        switch (v.getId()) {
            // 优惠券
            case R.id.coupon_layout:
                // Instead of starting the screen here, the class name goes to
                // MainActivity.fragmentCallback with code 3017, and the host decides how to open
                // it.
                intent.putExtra("targetActivity",
                        "net.ralrivel.wepass.function.study.fragment.activity.MyCouponActivity");
                ((MainActivity) mActivity).fragmentCallback(
                        3017, intent);
                break;
            case R.id.fragment_study_alreadylogin_nickname_textview:
            case R.id.perfect_data_layout:
                // 完善资料/头像/昵称
                if (UserManager.getInstance().getCurrentUser() == null) {
                    intent.setClass(mActivity, LoginActivity.class);
                    startActivityForResult(intent,
                            30030);
                } else {
                    intent.setClass(mActivity, ModifyUserInfoActivity.class);
                    startActivityForResult(intent,
                            39094);
                }

                break;
            // Same branching as the nickname and completion-prompt clicks, with the same request
            // codes.
            case R.id.fragment_study_headicon_imageview:
                if (UserManager.getInstance().getCurrentUser() == null) {
                    intent.setClass(mActivity, LoginActivity.class);
                    startActivityForResult(intent,
                            30030);
                } else {
                    intent.setClass(mActivity, ModifyUserInfoActivity.class);
                    startActivityForResult(intent,
                            39094);
                }
                break;
            case R.id.fragment_study_login_btn:
                // 登录
                intent.setClass(mActivity, LoginActivity.class);
                startActivityForResult(intent, 30030);
                // The transition override is applied right after starting the activity so the
                // login screen uses its own enter and exit animations.
                mActivity.overridePendingTransition(
                        R.anim.login_btn_in, R.anim.login_btn_out);

                break;
            case R.id.fragment_study_register_btn:
                // 注册
                intent.setClass(mActivity, NewRegisterActivity.class);
                startActivityForResult(intent,
                        30040);
                mActivity.overridePendingTransition(
                        R.anim.register_btn_quit_in, R.anim.register_btn_quit_out);
                break;
            case R.id.goto_setting_Layout:
                Intent gotosettingIntent = new Intent(mActivity, SettingMainActivity.class);
                startActivity(gotosettingIntent);
                break;
            case R.id.headicon_bg_ImageView:
                // Only opens the small prompt dialog; the permission request starts when its text
                // is tapped.
                showChangeDialog();
                break;
            case R.id.learning_objectives_Layout:
                startActivity(new Intent(mActivity, MessageActivity.class));
                break;
            //学习简报
            case R.id.mHasQkLinearLayout:
                // Does nothing unless the cached user has hasQk equal to 1.
                initStudyPresentationDialog();
                break;
            // 考勤
            case R.id.my_attendance_layout:
                intent.setClass(mActivity,
                        AttendanceOrCurriculumCompletionActivity.class);
                intent.putExtra("type", "attendance");
                startActivity(intent);
                break;
            //缓存
            case R.id.my_cache_layout:
                intent.putExtra("targetActivity",
                        "net.ralrivel.wepass.function.cache.activity.CacheMainActivity");
                ((MainActivity) mActivity).fragmentCallback(
                        3017, intent);
                break;
            // 完成率
            case R.id.my_cewcd_layout:
                intent.setClass(mActivity,
                        AttendanceOrCurriculumCompletionActivity.class);
                intent.putExtra("type", "completion");
                startActivity(intent);
                break;
            // 收藏
            case R.id.my_collection_layout:
                intent.putExtra("targetActivity",
                        "net.ralrivel.wepass.function.study.fragment.activity.MyCollectionActivity");
                ((MainActivity) mActivity).fragmentCallback(
                        3017, intent);
                break;
            //联系客服
            case R.id.my_contact_customer_layout:
                AppContext.getInstance().customerService();
                break;
            case R.id.my_data_layout:
                // 我的资料
                intent.setClass(mActivity,
                        MyMaterialsActivity.class);
                startActivity(intent);
                break;
            case R.id.my_exam_results_layout:
                // 考试成绩
                intent.setClass(mActivity,
                        ExamScoreEditAndShowActivity.class);
                startActivity(intent);
                break;
            case R.id.my_follow_layout:
                // 我的关注
                intent.setClass(mActivity,
                        MyAttentionActivity.class);
                startActivity(intent);
                break;
            case R.id.my_headmaster_layout:
                // 我的班主任
                intent.setClass(mActivity,
                        MyHeadMasterActivity.class);
                startActivity(intent);
                break;
            //我的直播
            case R.id.my_live_layout:
                intent.putExtra("targetActivity",
                        "net.ralrivel.wepass.function.live.activity.MyLiveListActivity");
                ((MainActivity) mActivity).fragmentCallback(
                        3017, intent);
                break;
            //我的订单
            case R.id.my_order_layout:
                intent.putExtra("targetActivity",
                        "net.ralrivel.wepass.function.commodity.activity.MyOrderActivity");
                ((MainActivity) mActivity).fragmentCallback(
                        3017, intent);
                break;
            // 我的提问
            case R.id.my_put_questions_layout:
                // Unlike the other hand-offs, the class name comes from
                // MyQuestionsActivity.class.getName(), so renaming that class keeps this entry in
                // step.
                intent.putExtra("targetActivity",
                        MyQuestionsActivity.class.getName());
                ((MainActivity) mActivity).fragmentCallback(
                        3017, intent);
                break;
            // 学习目标
            case R.id.my_study_target_layout:
                intent.setClass(mActivity,
                        LearningObjectivesActivity.class);
                startActivity(intent);
                break;
            //我的测试
            case R.id.my_test_layout:
                intent.putExtra("targetActivity",
                        "net.ralrivel.wepass.function.study.fragment.activity.MyTestActivity");
                ((MainActivity) mActivity).fragmentCallback(
                        3017, intent);
                break;
            //我的课程
            case R.id.my_videotape_layout:
                intent.putExtra("targetActivity",
                        "net.ralrivel.wepass.function.study.fragment.activity.MyLessonActivity");
                ((MainActivity) mActivity).fragmentCallback(
                        3017, intent);
                break;
            // 购物车
            case R.id.shop_cart_layout:
                intent.setClass(mActivity,
                        ShoppingCartActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 显示提示对话框
     */
    private void showAlertDialog() {
        // The dialog is built once and reused. The first call only builds it without calling show,
        // and each later call shows the stored dialog.
        if (null == mAlertDialog) {
            mAlertDialog = new CommenUseAlertDialog(mActivity);
            mAlertDialog.setTitleTextViewGone();
            mAlertDialog.getContentTextView().setVisibility(View.GONE);
            mAlertDialog.getAloneContentTextView().setVisibility(View.VISIBLE);
            mAlertDialog.setAloneBtnText(R.string.setting_confirm);
            mAlertDialog.setAloneContentTextView(R.string.coming_soon);
            mAlertDialog.setTwoBtnLayoutInVisible();
            mAlertDialog.setAloneBtnLayoutVisible();

            // The single button just closes the dialog; it has no other action.
            mAlertDialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
        } else {
            mAlertDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The album-or-camera sheet opens only when PermissionsActivity returns result code 0;
            // any other code shows a toast asking for the camera permission.
            case CAMERA_PERMISSION_CODE:
                if (resultCode == 0) {
                    showBtnDialog();
                } else {
                    Toast.makeText(getActivity(), "请开启相机权限，否则无法修改背景图片！", Toast.LENGTH_SHORT).show();
                }
                break;
            // 拍照返回
            case 3001:
                // The camera wrote its photo to cameraPhonePath, the file prepared in
                // showBtnDialog. The crop starts only if that file exists, using a FileProvider
                // URI on Android N and later and a plain file URI before that.
                if (resultCode == Activity.RESULT_OK) {
                    File temp = new File(HeadImageTools.cameraPhonePath);
                    if (temp.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //对目标应用临时授权该Uri所代表的文件
                            Uri tempUri = FileProvider.getUriForFile(getActivity(),
                                    "net.ralrivel.wepass.provider", temp);
                            cropPhoto(tempUri);
                        } else {
                            cropPhoto(Uri.fromFile(temp));
                        }
                    }
                }
                break;
            // 裁剪返回
            case 3003: {
                Log.e("ACE", "222222222222");
                Log.e("resultCode", "resultCode====" + resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    // The crop output was written to HeadImageTools.path plus the current user's
                    // id and ".png", the same file cropPhoto prepared. This line reads the current
                    // user again, so it expects a logged-in user.
                    Bitmap mPhoto = BitmapFactory.decodeFile(HeadImageTools.path
                            + File.separator
                            + UserManager.getInstance().getCurrentUser().getId() + ".png");
                    // When decoding fails nothing happens and nothing is uploaded; on success the
                    // bitmap is shown right away, before the server confirms.
                    if (null != mPhoto) {
                        try {
                            mHeadiconBgImageView.setImageBitmap(mPhoto);
                            // 删除照相头像
                            File phone = new File(HeadImageTools.cameraPhonePath);
                            if (phone.exists()) {
                                phone.delete();
                            }
                            // 删除相册头像
                            File album = new File(HeadImageTools.galleryCachPath);
                            if (album.exists()) {
                                album.delete();
                            }
                        } catch (Exception e) {
                            new PromptToast(getActivity()).show("操作失败请稍后再试");
                        }

                        // Runs even if showing the bitmap or deleting the temp files threw,
                        // because the call sits after the try block.
                        updateHeadImage();
                    }
                }

                break;
            }
            // 完善资料/头像/昵称
            case 30030:
            case 30080:
            case 39094:
                // After login, registration or profile editing, the header is redrawn here only
                // when nobody is logged in; the logged-in case is redrawn by onResume.
                if (UserManager.getInstance().getCurrentUser() == null) {
                    displayStateLayout();
                }
                break;
            // 登录完善资料画面 返回主页video tab
            case 40003:
                // Only the result code 40004 makes the host switch to tab 0; other results of this
                // request leave the tab alone.
                if (resultCode == 40004) {
                    ((MainActivity) mActivity).onTabChange(0);
                }
                break;
            //选择相册照片
            case 3004:
                if (resultCode == Activity.RESULT_OK) {
                    // getHandSetInfo returns text like "手机型号:MI 8,SDK版本:…", so splitting on spaces
                    // leaves "手机型号:MI" as the first part for a model "MI 8". Only models whose
                    // name starts with "HM" or "MI" followed by a space match.
                    String[] handset = getHandSetInfo().split(" ");
                    if (handset[0].equals("手机型号:HM") || handset[0].equals("手机型号:MI")) {
                        try {
                            // For the matched models the picked content URI goes straight to the
                            // crop screen; any failure shows a toast and stops.
                            cropPhoto(data.getData());// 传入裁剪
                        } catch (Exception e) {
                            new PromptToast(getActivity()).show("操作失败请稍后再试");
                            return;
                        }
                    } else {
                        Uri mPhotoUri = data.getData();
                        try {
                            // Other devices first load the picked image as a bitmap and write it
                            // to galleryCachPath, then crop that local copy. A read failure shows
                            // a toast and returns before any crop starts.
                            Bitmap photo = MediaStore.Images.Media.getBitmap(
                                    getActivity().getContentResolver(), mPhotoUri);
                            HeadImageTools.setPicToSDCard(photo, HeadImageTools.galleryCachPath);
                        } catch (IOException e) {
                            new PromptToast(getActivity()).show("操作失败请稍后再试");
                            return;
                        }
                        File temp = new File(HeadImageTools.galleryCachPath);
                        // The copy is cropped only if it was actually written; on Android N and
                        // later it is shared through the FileProvider authority, as in the camera
                        // case.
                        if (temp.exists()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                //对目标应用临时授权该Uri所代表的文件
                                Uri tempUri = FileProvider.getUriForFile(getActivity(),
                                        "net.ralrivel.wepass.provider", temp);
                                cropPhoto(tempUri);
                            } else {
                                cropPhoto(Uri.fromFile(temp));
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 上传头像
     */
    public void updateHeadImage() {
        // Runs on a worker from AppContext so the file read and the upload stay off the main
        // thread. The result comes back through headBgImageHandler, which was passed to
        // UploadUtil.
        AppContext.getInstance().executeThread(new Runnable() {
            @Override
            public void run() {
                UploadUtil uploadUtil = new UploadUtil(
                        Urls.UPDATE_HEADiMG_HTTP, headBgImageHandler, 1);
                // Uploads the same user-id-named file that cropPhoto chose as the crop output, so
                // the crop must have finished before this runs.
                String headerPath = HeadImageTools.path + File.separator
                        + UserManager.getInstance().getCurrentUser().getId()
                        + ".png";
                File uploadFile = new File(headerPath);
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", UserManager.getInstance().getCurrentUser()
                        .getId());
                // The file goes up under the form field "uploadFile" with userId and the Default
                // model label; the response is parsed as UpdateHeadImage.
                params.put("model", UploadModelEnum.Default.getLabel());
                uploadUtil.uploadImage("uploadFile", uploadFile, params,
                        Urls.UPDATE_HEADiMG_HTTP, UpdateHeadImage.class);
            }
        });

    }

    /**
     * 上传背景图片
     * @param bgImageUrl
     */
    @SuppressWarnings("unchecked")
    public void updateHeadBgImageUrl(String bgImageUrl) {
        // Sends only the new background URL on top of the common parameters from
        // RequestParamsUtil; the response body is parsed as CommonEntity and otherwise ignored.
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("bgImage", bgImageUrl);
        WepassHttpUtil.sendAsyncPostRequest(Urls.UPDATE_HEADBGIMAGE_URL, params, new HttpResponseCallback() {

            @Override
            public void onSuccess(String requestUrl,
                                  Map<String, String> paramsMapper, HttpMessage response, Object data) {
                // When the host reports a system error code it shows its own dialog, and the
                // success toast is skipped.
                if (mActivity.isSysErrorAndShowDialog(response.code)) {
                    return;
                }
                new PromptToast(getActivity()).show(getResources().getString(
                        R.string.upload_successed));
            }

            @Override
            public void onFailure(String requestUrl, HttpMessage response) {
                new PromptToast(getActivity()).show(getResources().getString(
                        R.string.upload_failed_please_try_again));
            }
        }, CommonEntity.class);

    }

    /**
     * 显示状态布局
     */
    private void displayStateLayout() {
        //没有登录
        if (UserManager.getInstance().getCurrentUser() == null) {
            // Logged out: shows the login and register block, hides the nickname, and clears both
            // remembered URLs so the next login reloads its images.
            unloginLinearLayout.setVisibility(View.VISIBLE);
            mNickNameTextView.setVisibility(View.GONE);
            //设置默认图片
            mHeadIcon.setImageResource(R.mipmap.default_avatar_not_logged_in);
            mUserImage = "";
            mUserBgImage = "";
        } else {
            // Logged in: the setting and message icons are made visible and enabled here, and
            // nothing in this method turns them off again on logout.
            mBtnSettingImageView.setVisibility(View.VISIBLE);
            mBtnSettingImageView.setEnabled(true);

            mLearningObjectiveImageView.setVisibility(View.VISIBLE);
            mLearningObjectiveImageView.setEnabled(true);

            unloginLinearLayout.setVisibility(View.GONE);
            mNickNameTextView.setVisibility(View.VISIBLE);
            mNickNameTextView.setText(UserManager.getInstance().getCurrentUser().getNickname());
            String headimage = UserManager.getInstance().getCurrentUser().getHeadimage();
            String bgImage = UserManager.getInstance().getCurrentUser().getBgImage();
            // Loads the avatar only when the URL differs from the one last requested. For example,
            // a second resume with the same URL skips the loader and keeps the current bitmap.
            if (headimage != null && !headimage.isEmpty()) {
                if (!headimage.equals(mUserImage)) {
                    mUserImage = headimage;
                    LruAsyncImageLoader.getInstance().loadBitmap(UserManager.getInstance().getCurrentUser().getHeadimage(), 350, 250,
                            new LruAsyncImageLoader.Callback() {

                                @Override
                                public void imageLoaded(Bitmap imageDrawable,
                                                        String imageUrl, ImageView imageView) {
                                    // A null bitmap means the load failed: the default logged-in
                                    // avatar is shown and mUserImage is cleared so the next redraw
                                    // tries the URL again.
                                    if (imageDrawable != null) {
                                        mHeadIcon.setImageBitmap(imageDrawable);
                                    } else {
                                        mHeadIcon.setImageResource(R.mipmap.default_avatar_already_logged_in);
                                        mUserImage = "";
                                    }
                                }
                            });
                }
            } else {
                mHeadIcon.setImageResource(R.mipmap.default_avatar_already_logged_in);
            }
            //处理默认背景图片
            if (TextUtils.isEmpty(bgImage)) {
                Bitmap defaultBg = ((BitmapDrawable) getResources().getDrawable(R.mipmap.fragment_my_bg)).getBitmap();
                headerBlurBitmap = DrawableTools.fastBlur(DrawableTools.compressBitmap(defaultBg, 350, 250), 3);
                mHeadiconBgImageView.setImageBitmap(headerBlurBitmap);
            } else {
                // A background URL is loaded only when it changed since the last request; on
                // failure the same blurred default is used and the URL is forgotten so it is
                // retried.
                if (!bgImage.equals(mUserBgImage)) {
                    mUserBgImage = bgImage;
                    LruAsyncImageLoader.getInstance().loadBitmap(bgImage, 350, 250,
                            new LruAsyncImageLoader.Callback() {

                                @Override
                                public void imageLoaded(Bitmap imageDrawable,
                                                        String imageUrl, ImageView imageView) {
                                    if (imageDrawable != null) {
                                        mHeadiconBgImageView.setImageBitmap(imageDrawable);
                                    } else {
                                        Bitmap defaultBg = ((BitmapDrawable) getResources().getDrawable(R.mipmap.fragment_my_bg)).getBitmap();
                                        headerBlurBitmap = DrawableTools.fastBlur(DrawableTools.compressBitmap(defaultBg, 350, 250), 3);
                                        mHeadiconBgImageView.setImageBitmap(headerBlurBitmap);
                                        mUserBgImage = "";
                                    }
                                }
                            });
                }
            }
        }
        // The exam countdown is rendered in both the logged-in and logged-out branches.
        renderExamTime();
    }

    /**
     * Handed to MainActivity in onCreateView. Each call decodes the user-id-named avatar from
     * external storage, compresses it with the arguments 700 and 500, shows it, and then runs a
     * full redraw that can replace it with the network avatar.
     */
    private IsLoadingUserHeadImgListener mIsLoadingUserHeadImgListener = new IsLoadingUserHeadImgListener() {

        @Override
        public void loadingUserHeadImg() {
            String fileUrl = Environment.getExternalStorageDirectory()
                    + File.separator
                    + "/wepass/headIcon"
                    + File.separator
                    + UserManager.getInstance().getCurrentUser().getId()
                    + ".png";
            // The decoded bitmap is kept in mHeadiconBgBmp so onDestroy can recycle it; an earlier
            // bitmap left there by a previous call is replaced without being recycled.
            mHeadiconBgBmp = DrawableTools.compressBitmap(
                    BitmapFactory.decodeFile(fileUrl), 700, 500);
            mHeadIcon.setImageBitmap(mHeadiconBgBmp);
            displayStateLayout();
        }
    };
    /**
     * Also registered with MainActivity, so the host can ask for a header redraw without knowing
     * this fragment's fields.
     */
    private IsUpdateStudyMainFragmentListener isUpdateStudyMainFragmentListener = new IsUpdateStudyMainFragmentListener() {

        @Override
        public void UpdateStudyMainFragment() {
            displayStateLayout();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles only the two bitmaps this fragment created itself; bitmaps from
        // LruAsyncImageLoader are left to the loader.
        if (mHeadiconBgBmp != null && !mHeadiconBgBmp.isRecycled()) {
            mHeadiconBgBmp.recycle();
        }
        if (headerBlurBitmap != null && !headerBlurBitmap.isRecycled()) {
            headerBlurBitmap.recycle();
        }
    }

    /**
     * 上传请求回调
     */
    public Handler headBgImageHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // arg2 equal to 0 marks success, with the uploaded file's URL in obj; a null URL only
            // cancels the loading dialog.
            if (msg.arg2 == 0) {
                String imageUrl = (String) msg.obj;
                if (imageUrl == null) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    return;
                }
                // Order matters: the URL is sent to the server, then written into the cached User,
                // saved to preferences under "userLoginInfo", and finally drawn by
                // displayStateLayout, which finds a changed bgImage and loads it.
                updateHeadBgImageUrl(imageUrl);
                User currentUser = UserManager.getInstance()
                        .getCurrentUser();
                currentUser.setBgImage(imageUrl);
                UserManager.getInstance().setCurrentUser(currentUser);
                AppContext.getInstance().getPreference()
                        .save("userLoginInfo", currentUser);
                displayStateLayout();
            } else {
                new PromptToast(getActivity()).show(getResources()
                        .getString(R.string.upload_failed_please_try_again));
            }
        }

    };

    /**
     * 课程显示顶部倒计时提醒
     */
    private void showCountDownPrompt(long mCountDownDay) {
        // Asks the server for a reminder text matching the number of days left; the reply is
        // parsed into CountDownPrompt using the TypeToken.
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        TypeToken<CountDownPrompt> type = new TypeToken<CountDownPrompt>() {
        };
        params.put("day", String.valueOf(mCountDownDay));
        WepassHttpUtil.sendAsyncGetRequest(
                Urls.COUNTDOWN_PROMPT,
                params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        if (msg.arg2 == 0) {
                            // 获取数据
                            CountDownPrompt page = (CountDownPrompt) msg.obj;
                            String prompt = page.getBrief();
                            // A null brief hides the prompt view instead of showing stale text;
                            // setExamTime made it visible just before this request.
                            if (prompt != null) {
                                mPromptTextView.setText(prompt);
                            } else {
                                mPromptTextView.setVisibility(View.GONE);
                            }
                        }
                    }

                }, 0, type);
    }

    /**
     * 检查当前用户是否有需要显示的学习简报
     */
    private void getHasQkInfo() {
        // Queries "education.student.hasQk" with only the common parameters and parses the reply
        // as HasQkEntity.
        Log.i("getHasQkInfo", "getHasQkInfo 方法被调用了");
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        TypeToken<HasQkEntity> type = new TypeToken<HasQkEntity>() {
        };
        WepassHttpUtil.sendAsyncGetRequest(
                "education.student.hasQk", params,
                new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        if (msg.arg2 == 0) {
                            HasQkEntity hqEntity = (HasQkEntity) msg.obj;
                            // Either way the result is cached on the User and needCheckHasQk is
                            // cleared, so setUserVisibleHint stops asking until something sets the
                            // flag again. Any value other than 1 counts as no report.
                            if (1 == hqEntity.getHasQk()) {
                                Log.i("getHasQkInfo", "getHasQkInfo 方法被调用了 ==1");
                                mHasQkLinearLayout.setVisibility(View.VISIBLE);
                                UserManager.getInstance().getCurrentUser().setHasQk(1);
                                //完成检查
                                UserManager.getInstance().getCurrentUser().setNeedCheckHasQk(false);
                            } else {
                                mHasQkLinearLayout.setVisibility(View.GONE);
                                Log.i("getHasQkInfo", "getHasQkInfo 方法被调用了 ==0");
                                UserManager.getInstance().getCurrentUser().setHasQk(0);
                                //完成检查
                                UserManager.getInstance().getCurrentUser().setNeedCheckHasQk(false);
                            }
                            User currentUser = UserManager.getInstance().getCurrentUser();
                            // Saving the updated user under "userLoginInfo" keeps hasQk and the
                            // cleared check flag after a restart.
                            AppContext.getInstance().getPreference().save("userLoginInfo", currentUser);
                        }
                    }
                }, 0, type);

    }


    /**
     * 请求新人有礼 活动信息
     */
    private void newUserGetGift() {
        // Requests the event list for type "3" behind a loading dialog, which is cancelled first
        // thing in the handler so every reply, error or not, closes it.
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("type", "3");
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        WepassHttpUtil.sendAsyncPostRequest(
                "education.preferentialEven.findAll", params,
                new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        if (msg.arg2 == 0) {
                            if (msg.obj != null) {

                                List<PreferentialEvenFindAllEntity> entity = (List<PreferentialEvenFindAllEntity>) msg.obj;
                                // Nothing follows for an empty list; otherwise only the first
                                // event's id goes to the next request.
                                if (entity == null || entity.isEmpty()) {
                                    return;
                                }
                                initDataPreferentialEventFindUserHas(entity);
                            }
                        }
                    }
                }, 0,
                new TypeToken<List<PreferentialEvenFindAllEntity>>() {
                });
    }

    /**
     * 请求新人有礼你 领取优惠券尝试
     *
     * @param entity
     */
    private void initDataPreferentialEventFindUserHas(
            final List<PreferentialEvenFindAllEntity> entity) {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("type", "3");
        // Sends type "3", the current user's id and the first event's id; this reads the current
        // user, so it expects a logged-in user.
        params.put("userId", UserManager.getInstance().getCurrentUser()
                .getId());
        params.put("eventId", entity.get(0).getPreferentialEventId());
        WepassHttpUtil.sendAsyncPostRequest(
                "education.preferentialEvent.findUserHas", params,
                new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        if (msg.arg2 == 0) {
                            if (msg.obj != null) {
                                InfoEntity entity = (InfoEntity) msg.obj;
                                if (entity == null) {
                                    return;
                                }
                                // Code 0 re-runs initData to refresh the completion prompt. Code
                                // 400 marks the user as already having the coupon and saves it,
                                // which switches the initData prompt to the text without the
                                // coupon offer.
                                if (entity.getCode() == 0) {//领取成功、
                                    initData();
                                } else if (entity.getCode() == 400) {//已经领取过优惠券、
                                    User currentUser = UserManager.getInstance().getCurrentUser();
                                    currentUser.setHasGetPerfectData(true);
                                    AppContext.getInstance().getPreference().save("userLoginInfo", currentUser);
                                }
                            }
                        }
                    }
                }, 0, InfoEntity.class);

    }

    /**
     * 请求个人资料完成度
     */
    private void initData() {
        // With nobody logged in there is nothing to ask, and no loading dialog is shown.
        if (UserManager.getInstance().getCurrentUser() == null) {
            return;
        }
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        WepassHttpUtil.sendAsyncPostRequest(
                "education.queryPersonalDataPerfectDegree.personalDataPerfectDegree",
                params,
                new HttpResponseCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(String requestUrl,
                                          Map<String, String> paramsMapper,
                                          HttpMessage response, Object data) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        // The loading dialog is cancelled before the error check, so it closes
                        // even when the host shows an error dialog.
                        if (mActivity.isSysErrorAndShowDialog(response.code)) {
                            return;
                        }
                        StudyPresentationEntity Entity = (StudyPresentationEntity) data;
                        if (Entity != null) {
                            String dataCompletionDegree = Entity.getPersonalDataPerfectDegree();
                            // The degree arrives as text such as "75%": stripping "%" gives 75,
                            // which is below 80, so the prompt is shown. "80%" or more hides it.
                            // The remaining text must be a plain integer for parseInt.
                            int dataCompletionDegreeInt = Integer.parseInt(dataCompletionDegree.replaceAll("%", ""));
                            if (dataCompletionDegreeInt < 80) {
                                String prompt;
                                // The wording depends on hasGetPerfectData: users who have not yet
                                // claimed the coupon are offered one, and the others are only
                                // asked to finish their profile.
                                if (!UserManager.getInstance().getCurrentUser().isHasGetPerfectData()) {
                                    prompt = "您的资料完成度为" + Entity.getPersonalDataPerfectDegree() + "，完善资料领取优惠券!";
                                } else {
                                    prompt = "您的资料完成度为" + Entity.getPersonalDataPerfectDegree() + "，请完善个人资料!";
                                }
                                mDataCompletionDegreeTv.setText(prompt);
                                perfectDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                perfectDataLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String requestUrl, HttpMessage response) {
                        LoadingProgressDialog.cancelLoadingDialog();

                    }
                }, StudyPresentationEntity.class);
    }

    /**
     * 渲染考试时间
     */
    private void renderExamTime() {
        // The cached exam time is text; null or text that Long.valueOf cannot parse both leave
        // examTime at 0, which triggers the server lookup below.
        String strExamTime = CacheDataManager.getInstance().findJoinExamTime();
        Log.i("ljn", "renderExamTime: strExamTime" + strExamTime);
        long examTime = 0;
        try {
            if (strExamTime != null) {
                examTime = Long.valueOf(strExamTime);
                Log.i("ljn", "renderExamTime: examTime" + examTime);
            }
        } catch (Exception e) {
            examTime = 0;

        }
        // mExamTime starts at -1, so the first call always continues. Once setExamTime has stored
        // a value, repeated calls with the same cached value return here without redrawing or
        // another request.
        if (mExamTime == examTime) {
            return;
        }
        if (examTime != 0) {
            setExamTime(examTime);
        } else {

            WepassHttpUtil.sendAsyncGetRequest(
                    Urls.GET_TESTTIMELIST_URL,
                    RequestParamsUtil.getParamsMapper(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                                return;
                            }
                            if (msg.arg2 == 0) {
                                List<ExamTimeData> examTime = (List<ExamTimeData>) msg.obj;
                                if (examTime == null || examTime.size() == 0) {
                                    return;
                                }
                                // Sorts the server list by comparing sysValue strings, so the loop
                                // below visits the exam times in that string order.
                                Collections.sort(examTime, new Comparator<ExamTimeData>() {
                                    @Override
                                    public int compare(ExamTimeData o1, ExamTimeData o2) {
                                        return o1.getSysValue()
                                                .compareTo(o2.getSysValue());
                                    }
                                });
                                long examTiming = 0;

                                // 取第一个晚于服务器当前时间的考试时间
                                for (ExamTimeData examTimeData : examTime) {
                                    examTiming = Long.parseLong(examTimeData.getSysValue());
                                    if (examTiming > DateUtils.getRemoteServerTimeMillis()) {
                                        Log.i("ljn", "handleMessage: " + examTiming);
                                        break;
                                    }
                                }
                                Log.i("ljn", "handleMessage: " + examTiming);
                                setExamTime(examTiming);
                            }
                        }
                    }, 0, new TypeToken<List<ExamTimeData>>() {
            }

            );
        }
    }

    /**
     * 设置考试时间
     *
     * @param examTime
     */
    private void setExamTime(long examTime) {

        // Stored first so renderExamTime can tell next time whether anything changed.
        mExamTime = examTime;
        Log.i("ljn", "setExamTime: " + examTime);
        Log.i("ljn", "setExamTime: " + DateUtils.getRemoteServerTimeMillis());
        // Zero or a time not after the server clock counts as over: the day count, its label and
        // the prompt are all hidden.
        if (examTime == 0 || examTime <= DateUtils.getRemoteServerTimeMillis()) {
            Log.i("ljn", "setExamTime: ");
            mExamTimeTextView.setText(R.string.the_exam_is_over);
            mPromptTextView.setVisibility(View.GONE);
            mRootView.findViewById(R.id.day_TextView).setVisibility(View.GONE);
            mLeftStudyLearningDaysTextView.setVisibility(View.GONE);
        } else {
            Date examData = new Date(examTime);

            // Letters y and M are pattern fields and the Chinese characters are copied as they
            // are, so the text shows a two-digit year followed by a two-digit month between the
            // fixed words.
            SimpleDateFormat sdf = new SimpleDateFormat("距离yyMM期考试还有");
            mExamTimeTextView.setText(sdf.format(examData));
            mPromptTextView.setVisibility(View.VISIBLE);
            // The day count comes from DateUtils using the server clock rather than the device
            // clock, and the same number is sent to showCountDownPrompt.
            long days = DateUtils.getDays(examData,
                    DateUtils.getRemoteServerTimeMillis());
            mLeftStudyLearningDaysTextView.setText(String.valueOf(days));
            mLeftStudyLearningDaysTextView.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.day_TextView).setVisibility(View.VISIBLE);
            showCountDownPrompt(days);
        }
    }

    /**
     * 设置用户可见接口
     *
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called by the pager as the tab becomes visible or hidden; only the visible case for a
        // logged-in user does any work.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && UserManager.getInstance().getCurrentUser() != null) {
            LogUtil.i("getHasQk", UserManager.getInstance().getCurrentUserId() +
                    "          " + UserManager.getInstance().getCurrentUser().getHasQk());
            // A cached hasQk of 1 shows the entry without a request. Otherwise the server is asked
            // only while needCheckHasQk is set. Both branches read the current user, so they run
            // only for a logged-in user.
            if (UserManager.getInstance().getCurrentUserId() != null && UserManager.getInstance().getCurrentUser().getHasQk() == 1) {
                mHasQkLinearLayout.setVisibility(View.VISIBLE);
            } else {
                /**
                 * 需要时检查用户是否有学习简报
                 */
                if (UserManager.getInstance().getCurrentUser().isNeedCheckHasQk()) {
                    getHasQkInfo();
                } else {
                    mHasQkLinearLayout.setVisibility(View.GONE);
                }


            }
        }
    }

    //初始化学习简报提示Dialog
    private void initStudyPresentationDialog() {

        // Only users whose cached hasQk is 1 can open the report; for others the click does
        // nothing.
        if (UserManager.getInstance().getCurrentUser() != null && UserManager.getInstance().getCurrentUser().getHasQk() == 1) {
            Map<String, String> params = RequestParamsUtil.getParamsMapper();
            params.put("userId", UserManager.getInstance().getCurrentUserId());
            WepassHttpUtil.sendAsyncPostRequest(Urls.STUDY_PRESENTATION,
                    params, new HttpResponseCallback() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onSuccess(String requestUrl,
                                              Map<String, String> paramsMapper,
                                              HttpMessage response, Object data) {
                            if (mActivity.isSysErrorAndShowDialog(response.code)) {
                                return;
                            }

                            StudyPresentationEntity Entity = (StudyPresentationEntity) data;
                            // The popup is built from the server entity and placed at the top with
                            // topLine's y as its offset, so it appears under the report entry.
                            StudyPresentationDialog dialog = new StudyPresentationDialog(((MainActivity) mActivity), Entity);
                            //设置显示在学习简报下面
                            int[] location = new int[2];
                            topLine.getLocationInWindow(location);
                            // Clipping is turned off so the popup may be drawn at that offset even
                            // past the window's usual bounds.
                            dialog.setClippingEnabled(false);
                            dialog.showAtLocation(topLine, Gravity.TOP, 0, (int) topLine.getY());
                            // Records today's short date under a key containing the user id, plus
                            // which user last opened a report, in the shared preferences.
                            preference.save("USER_PRESENTATION_IN_" + UserManager.getInstance().getCurrentUserId(), DateUtils.getStringDateShort());
                            preference.save("CURRENT_PRESENTATION_IN_USER_", UserManager.getInstance().getCurrentUserId());

                        }

                        @Override
                        public void onFailure(String requestUrl, HttpMessage response) {

                        }

                    }, StudyPresentationEntity.class);
        }
    }

    private void showBtnDialog() {
        // Creates the output folder first, so cropPhoto can create the user-id-named file there.
        new File(HeadImageTools.path).mkdirs();
        new ActionSheetDialog(getActivity()).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.DeepBlue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                /*
                                 * 从手机相册里取出图片并传入裁剪
                                 */
                                Intent intent = new Intent();
                                // Any image type may be chosen; the pick returns to
                                // onActivityResult under request code 3004.
                                intent.setType("image/*");
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                intent.putExtra("return-data", true);
                                startActivityForResult(intent,
                                        3004);
                            }
                        }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.DeepBlue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // A fresh empty file at cameraPhonePath is prepared each time, and the
                        // camera is told to write its photo there; case 3001 later reads that file
                        // back.
                        File tempFile = new File(HeadImageTools.cameraPhonePath);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        try {
                            tempFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        //判断Android版本
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //对目标应用临时授权该Uri所代表的文件
                            Uri tempUri = FileProvider.getUriForFile(getActivity(),
                                    "net.ralrivel.wepass.provider", tempFile);
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                        } else {
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(tempFile));
                        }
                        startActivityForResult(takePhotoIntent,
                                3001);
                    }
                }).show();
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Read and write grants let the crop app open the FileProvider URI passed in.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 350);
        // Requests a square 350 by 350 result from the crop app.
        intent.putExtra("outputY", 350);
        intent.putExtra("return-data", true);
        // The output file is named after the current user's id, so each user keeps one cropped
        // image and a new crop overwrites the old one; it is deleted and created empty before the
        // crop starts.
        String headerPath = HeadImageTools.path + File.separator
                + UserManager.getInstance().getCurrentUser().getId() + ".png";
        File file = new File(headerPath);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The crop result is written to that file through a plain file URI on every Android
        // version; case 3003 decodes it from the same path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(file));
        startActivityForResult(intent, 3003);
    }

    private String getHandSetInfo() {
        String phoneMode = Build.MODEL; // 手机型号
        String sdkVersion = Build.VERSION.SDK; // 系统SDK版本
        String phoneVersion = Build.VERSION.RELEASE; // 系统版本
        // Joins the model, SDK level and release with commas and no spaces, so spaces inside the
        // model name are the only split points used in case 3004.
        String deviceInfo = "手机型号:" + phoneMode + "," + "SDK版本:"
                + sdkVersion + "," + "系统版本:" + phoneVersion;
        return deviceInfo;
    }

    private void showChangeDialog() {
        // A new dialog is built on every tap and the latest one is kept in titleDialog, which the
        // click listener below dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.head_bgimage, null);
        builder.setView(v);
        TextView changeText = (TextView) v.findViewById(R.id.changeText);
        changeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the prompt before the permission activity opens, so it is not left
                // behind when the user returns.
                titleDialog.dismiss();
                checkPermissinons();
            }
        });
        titleDialog = builder.create();
        Window window = titleDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The size and vertical offset are pixel values written into the window attributes before
        // show; the gravity is set to the top after show.
        params.y = 590;
        params.width = 776;
        params.height = 130;
        window.setAttributes(params);
        titleDialog.show();
        window.setGravity(Gravity.TOP);
    }
}
