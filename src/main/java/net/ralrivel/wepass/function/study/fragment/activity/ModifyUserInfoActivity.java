/*
 * Shows and edits the signed-in student's profile, and handles the avatar and a profile-completion
 * coupon. On creation it lays out the screen, then loads profile fields through
 * "education.student.findInfo", which chains into the passed-subjects request. While the user's
 * perfect-data flag is false, a second chain runs: event list, then whether the user already holds
 * the reward, then the completion percentage that decides whether the coupon row shows. Tapping a
 * field opens an editor activity, and onRestart reloads the data when the user returns. The avatar
 * path runs permission screen, picker sheet, gallery or camera, system crop into "<userId>.png",
 * background upload, then saving the returned URL on the server and in the stored user.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.lib.widget.NewAsyncImageLoader;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.UploadModelEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.main.entity.StudyPresentationEntity;
import net.ralrivel.wepass.function.study.fragment.Utils.HeadImageTools;
import net.ralrivel.wepass.function.study.fragment.Utils.UploadUtil;
import net.ralrivel.wepass.function.study.fragment.entity.InfoEntity;
import net.ralrivel.wepass.function.study.fragment.entity.ModifyUserInfoEntity;
import net.ralrivel.wepass.function.study.fragment.entity.PassedSubjectEntity;
import net.ralrivel.wepass.function.study.fragment.entity.PassedSubjectListEntity;
import net.ralrivel.wepass.function.study.fragment.entity.PreferentialEvenFindAllEntity;
import net.ralrivel.wepass.function.study.fragment.entity.ProfessionListEntity;
import net.ralrivel.wepass.function.study.fragment.entity.StudentInfoEntity;
import net.ralrivel.wepass.function.study.fragment.entity.UpdateHeadImage;
import net.ralrivel.wepass.function.study.fragment.widget.ActionSheetDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 修改个人信息
 */
public class ModifyUserInfoActivity extends MainframeActivity {

    /**
     * Request code for PermissionsActivity; it must differ from 3001, 3003 and 3004 so
     * onActivityResult can route each result to its own case.
     */
    private static final int CAMERA_PERMISSION_CODE = 99;

    private static final String DEFAULT_BIRTHDAY = "";

    /**
     * Both storage write and camera are asked for before the picker sheet opens, because either
     * picker branch writes image files to disk.
     */
    private static final String[] mPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"};

    /**
     * Student details from the latest findInfo response; set to whatever getStudentInfo returned,
     * including null.
     */
    private StudentInfoEntity mStudentInfoEntity;

    private RoundedImageView mHeadicon;
    private TextView mNicknameTextView;
    private TextView mRealnameTextView;
    private TextView mBirthdayTextView;
    private TextView mIdCardNumberTv;
    private TextView mExamCardNumberTv;
    private TextView mExamAreaTv;
    private TextView mParticipateInLevelTv;
    private TextView mParticipateInWeExamTv;
    private TextView mAlreadyExamSubjectTv;
    private TextView mReceiveCouponTv;

    /**
     * May stay null when no "AREA_ID" preference has been saved.
     */
    private String mChooseAreaId;

    /**
     * Shared prompt used for the avatar upload success and failure messages.
     */
    private PromptToast mPromptToast;
    private LinearLayout mReceiveCouponLl;

    /**
     * Opens PermissionsActivity under CAMERA_PERMISSION_CODE; its answer comes back in
     * onActivityResult, which opens the picker sheet only on a result code of 0.
     */
    private void checkPermissinons() {
        PermissionsActivity.startActivityForResult(this, CAMERA_PERMISSION_CODE,
               mPermissions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before anything else touches views, so initView runs first below.
        super.onCreate(savedInstanceState);

        initView();
        // Creates the avatar folder ahead of time so cropPhoto and the camera branch can create
        // files inside it.
        File dir = new File(HeadImageTools.path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The profile fields load on every creation; the event and coupon chain only starts while
        // the stored user has not yet received the perfect-data reward.
        initData();
        if (!UserManager.getInstance().getCurrentUser().isHasGetPerfectData()){
            initDataPreferentialEvenFindAll();
        }
    }

    /**
     * Sets the content view, wires every editable row to this activity's onClick, and caches the
     * text views that the network responses later fill in.
     */
    private void initView() {
        setContentView(R.layout.activity_modify_user_info);
        mTvHeaderTitle.setText(R.string.personal_data);
        // The avatar row goes through the permission screen instead of onClick, so the picker
        // opens only after permissions are answered.
        findViewById(R.id.headicon_Layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                checkPermissinons();
            }
        });
        findViewById(R.id.nickname_Layout).setOnClickListener(this);
        findViewById(R.id.realname_Layout).setOnClickListener(this);
        findViewById(R.id.birthday_Layout).setOnClickListener(this);
        findViewById(R.id.id_card_number_ll).setOnClickListener(this);
        findViewById(R.id.exam_card_number_ll).setOnClickListener(this);
        findViewById(R.id.participate_in_level_ll).setOnClickListener(this);
        findViewById(R.id.participate_in_we_exam_ll).setOnClickListener(this);
        findViewById(R.id.already_exam_subject_ll).setOnClickListener(this);
        findViewById(R.id.exam_area_ll).setOnClickListener(this);


        mHeadicon = (RoundedImageView) findViewById(R.id.headicon_RoundedImageView);

        mNicknameTextView = (TextView) findViewById(R.id.nickname_TextView);
        mRealnameTextView = (TextView) findViewById(R.id.realname_TextView);
        mBirthdayTextView = (TextView) findViewById(R.id.birthday_TextView);
        mIdCardNumberTv = (TextView) findViewById(R.id.id_card_number_tv);
        mExamCardNumberTv = (TextView) findViewById(R.id.exam_card_number_tv);
        mExamAreaTv = (TextView) findViewById(R.id.exam_area_tv);

        // The exam area comes from the "common_info" preferences; when "AREA_NAME" is missing the
        // label shows the default "北京市" instead of staying empty.
        SharedPreferences cacheCfg = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE);
        String areaName = cacheCfg.getString("AREA_NAME","北京市");
        mExamAreaTv.setText(areaName);
        // The id goes with the name to ChooseAreaActivity, which otherwise preselects its default area
        mChooseAreaId = cacheCfg.getString("AREA_ID", null);

        mParticipateInLevelTv = (TextView) findViewById(R.id.participate_in_level_tv);
        mParticipateInWeExamTv = (TextView) findViewById(R.id.participate_in_we_exam_tv);

        mAlreadyExamSubjectTv = (TextView) findViewById(R.id.already_exam_subject_tv);

        mReceiveCouponTv = (TextView) findViewById(R.id.receive_coupon_tv);
        mReceiveCouponLl = (LinearLayout) findViewById(R.id.receive_coupon_ll);

        mPromptToast = new PromptToast(this);
        // Coupon claiming depends on the event list fetched in initDataPreferentialEvenFindAll;
        // before that list arrives, a tap returns without any request.
        mReceiveCouponTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                initDataGetCoupon();
            }
        });

        // The cached avatar URL is shown right away, so the old picture appears before any new
        // upload.
        if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getHeadimage())) {
            loadingHeadImage(UserManager.getInstance().getCurrentUser().getHeadimage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs when the user comes back from an editor screen, so the edited values are fetched again.
     * Only the percentage check is repeated here, not the full event chain.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
        if (!UserManager.getInstance().getCurrentUser().isHasGetPerfectData()){
            personalDataPerfectDegree();
        }
    }

    /**
     * Asks the server for the profile completion percentage and shows the coupon row only at 80 or
     * more. For example, "85%" has its "%" stripped, becomes 85, and the row turns visible; "60%"
     * becomes 60 and the row is hidden.
     */
    private void personalDataPerfectDegree(){
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        LoadingProgressDialog.showLoadingProgressDialog(ModifyUserInfoActivity.this);
        WepassHttpUtil.sendAsyncPostRequest("education.queryPersonalDataPerfectDegree.personalDataPerfectDegree", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is dismissed before any status check, so it closes on error responses
                // too.
                LoadingProgressDialog.cancelLoadingDialog();
                // msg.arg2 carries the request status; when the base class check reports a system
                // error, the handler stops here, and otherwise 0 means success.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0 && null!=msg.obj) {
                    StudyPresentationEntity subjectModuleList = (StudyPresentationEntity)msg.obj;
                    String str = subjectModuleList.getPersonalDataPerfectDegree().replaceAll("%","");
                    int i = Integer.parseInt(str);
                    if (i < 80){
                        mReceiveCouponLl.setVisibility(View.GONE);
                    }else {
                        mReceiveCouponLl.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 0, StudyPresentationEntity.class);
    }

    /**
     * Loads the profile and fills the screen. On success it starts initDataSubjectPassed, so the
     * passed-subject data always comes after the profile in one chain.
     */
    private void initData() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUser().getId());
        LoadingProgressDialog.showLoadingProgressDialog(ModifyUserInfoActivity.this);
        WepassHttpUtil.sendAsyncPostRequest("education.student.findInfo", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0&&null != msg.obj) {
                    ModifyUserInfoEntity modifyUserInfoEntity = (ModifyUserInfoEntity)msg.obj;
                    if (modifyUserInfoEntity == null)
                        return;
                    // The level code is turned into a list of entries by the entity, and their
                    // names are joined with "/". For example, three entries named A, B and C give
                    // "A/B/C"; an empty or null list clears the label.
                    String level = modifyUserInfoEntity.getLevel();
                    // Kept as a field so the level row can pass the same list to LevelActivity.
                    mLevelList = modifyUserInfoEntity.getLevelData(level);
                    if (mLevelList != null && !mLevelList.isEmpty()) {
                        String levelStr = "";
                        for (int i = 0; i < mLevelList.size(); i++) {
                            if (i == mLevelList.size() -1) {
                                levelStr = levelStr + mLevelList.get(i).getName();
                            }else {
                                levelStr = levelStr + mLevelList.get(i).getName() + "/";
                            }
                        }
                        mParticipateInLevelTv.setText(levelStr);
                    }else {
                        mParticipateInLevelTv.setText("");
                    }
                    mStudentInfoEntity = modifyUserInfoEntity.getStudentInfo();
                    // Without student info the fields keep their old text and the passed-subject
                    // request is not sent.
                    if (mStudentInfoEntity == null)
                        return;
                    mNicknameTextView.setText(mStudentInfoEntity.getNickName());
                    mRealnameTextView.setText(mStudentInfoEntity.getName());
                    mBirthdayTextView.setText(mStudentInfoEntity.getBirthday());
                    mIdCardNumberTv.setText(mStudentInfoEntity.getCardId());
                    mExamCardNumberTv.setText(mStudentInfoEntity.getExamCardNum());
                    // Only a value equal to BooleanEnum.True's value shows the True label; any
                    // other value, including unset ones, shows False.
                    BooleanEnum isExam = mStudentInfoEntity.getIsExam() == BooleanEnum.True.getValue() ? BooleanEnum.True : BooleanEnum.False;
                    mParticipateInWeExamTv.setText(isExam.getLabel());
                    // Chained here so the subject request only runs after a successful profile
                    // load.
                    initDataSubjectPassed();
                }
            }
        }, 0, ModifyUserInfoEntity.class);
    }

    /**
     * Fetches the passed subjects without its own loading dialog. It stores the subject and
     * profession lists for AlreadyExamSubjectActivity and shows the count followed by "科".
     */
    private void initDataSubjectPassed() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUser().getId());
        WepassHttpUtil.sendAsyncPostRequest("education.studentSubject.passed", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0&&null != msg.obj) {
                    PassedSubjectEntity passedSubjectEntity = (PassedSubjectEntity) msg.obj;
                    if (passedSubjectEntity == null)
                        return;
                    mPassedSubjectList = passedSubjectEntity.getSubjectList();
                    // The count comes straight from the server, so it can disagree with the length
                    // of mPassedSubjectList.
                    mAlreadyExamSubjectTv.setText(passedSubjectEntity.getPassedSubjectNum() + "科");
                    mProfessionList = passedSubjectEntity.getProfessionList();
                }
            }
        }, 0, PassedSubjectEntity.class);
    }

    /**
     * Events of type "3" from findAll. Later taps reuse it to claim one coupon per entry, and it
     * stays null while the reward flag was already set at creation.
     */
    private List<PreferentialEvenFindAllEntity> list;
    /**
     * First step of the reward chain: lists the type "3" events and, when there are any, checks
     * the first event's id against the user. An empty list ends the chain, and the coupon row
     * keeps its layout visibility.
     */
    private void initDataPreferentialEvenFindAll() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();

        params.put("type", "3");
        LoadingProgressDialog.showLoadingProgressDialog(ModifyUserInfoActivity.this);
        WepassHttpUtil.sendAsyncPostRequest("education.preferentialEven.findAll", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0&&null != msg.obj) {
                    list = (List<PreferentialEvenFindAllEntity>) msg.obj;
                    if (list == null || list.isEmpty())
                        return;
                    initDataPreferentialEventFindUserHas(list.get(0).getPreferentialEventId());
                }
            }
        }, 0, new TypeToken<List<PreferentialEvenFindAllEntity>>() {});
    }

    /**
     * Checks whether the user already holds the reward for this event. Code 0 goes on to the
     * percentage query; code 400 marks the reward as taken in the stored user, so later creations
     * skip the chain. Other codes do nothing.
     */
    private void initDataPreferentialEventFindUserHas(String preferentialEvenId) {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("type", "3");
        params.put("userId", UserManager.getInstance().getCurrentUser().getId());
        params.put("eventId",preferentialEvenId);
        WepassHttpUtil.sendAsyncPostRequest("education.preferentialEvent.findUserHas", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0&&null != msg.obj) {
                    InfoEntity infoEntity = (InfoEntity) msg.obj;
                    if (infoEntity == null)
                        return;
                    if (infoEntity.getCode() == 0){
                        personalDataPerfectDegree();
                    }else if (infoEntity.getCode() == 400){
                        User user = UserManager.getInstance().getCurrentUser();
                        user.setHasGetPerfectData(true);
                        // Saved under "userLoginInfo" so the flag survives a restart. The row's
                        // visibility is not changed here.
                        AppContext.getInstance().getPreference().save("userLoginInfo", user);
                    }
                }
            }
        }, 0, InfoEntity.class);
    }

    /**
     * Sends one getCoupon request per event entry, each with the entry's tool id as couponId and
     * its event id. Each request opens the loading dialog and each response closes it.
     */
    private void initDataGetCoupon() {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            PreferentialEvenFindAllEntity preferentialEvenFindAllEntity = list.get(i);
            // Copied into a final local so the anonymous callback can tell which entry its
            // response belongs to.
            final int finalI = i;
            LoadingProgressDialog.showLoadingProgressDialog(ModifyUserInfoActivity.this);
            Map<String, String> params = RequestParamsUtil.getParamsMapper();
            params.put("couponId", preferentialEvenFindAllEntity.getToolId());
            params.put("type", "1");
            params.put("eventId", preferentialEvenFindAllEntity.getPreferentialEventId());
            params.put("eventType", "3");
            WepassHttpUtil.sendAsyncPostRequest("education.getCoupon", params, new HttpResponseCallback() {
                @Override
                public void onSuccess(String url, Map<String, String> requestParams, HttpMessage resp,
                                      Object obj) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    Map<String,Object> result = (Map<String,Object>) obj;

                    // Only the response tied to the last entry's index decides the outcome: when
                    // its "success" is true, the user flag is set and saved, a toast is shown and
                    // the coupon row hides. Responses for earlier entries are only logged. For
                    // example, with two events, only the response for index 1 can hide the row.
                    if (finalI == list.size() -1){
                        if ((Boolean) result.get("success")){
                            Toast.makeText(ModifyUserInfoActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
                            User user = UserManager.getInstance().getCurrentUser();
                            user.setHasGetPerfectData(true);
                            AppContext.getInstance().getPreference().save("userLoginInfo", user);
                            mReceiveCouponLl.setVisibility(View.GONE);
                        }else {
                            Log.i("initDataGetCoupon", "领取失败  resp.get(\"success\")  is " + result.get("success"));
                        }
                    }else{
                        Log.i("initDataGetCoupon", "领取失败  finalI != list.size() -1");
                    }

                }

                @Override
                public void onFailure(String url, HttpMessage resp) {
                    LoadingProgressDialog.cancelLoadingDialog();
                }
            }, new TypeToken< Map<String,Boolean> >() {});

        }

    }
    /**
     * These three lists are filled by network responses and passed to editor screens as
     * Serializable extras; before the responses arrive the extras are null.
     */
    private List<PassedSubjectListEntity> mPassedSubjectList;
    private List<ProfessionListEntity> mProfessionList;
    private List<ProfessionListEntity> mLevelList;

    /**
     * Routes taps on the profile rows to their editor screens, passing the current text as
     * "message" where there is one. ModifyUserRealNameActivity serves three fields, told apart by
     * "type": 1 for real name, 2 for ID card number, 3 for exam card number.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.nickname_Layout:
                intent.setClass(this, ModifyUserNickNameActivity.class);
                intent.putExtra("message", mNicknameTextView.getText().toString());
                break;
            case R.id.realname_Layout:
                intent.setClass(this, ModifyUserRealNameActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("message", mRealnameTextView.getText().toString());
                intent.putExtra("title", getString(R.string.title_real_name));
                break;
            // The birthday editor gets no extras.
            case R.id.birthday_Layout:
                intent.setClass(this, ModifyUserBirthdayActivity.class);

                break;
            case R.id.id_card_number_ll:
                intent.setClass(this, ModifyUserRealNameActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("message", mIdCardNumberTv.getText().toString());
                intent.putExtra("title", getString(R.string.title_id_card_number));
                break;
            case R.id.exam_card_number_ll:
                intent.setClass(this, ModifyUserRealNameActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("message", mExamCardNumberTv.getText().toString());
                intent.putExtra("title", getString(R.string.title_exam_card_number));
                break;
            case R.id.exam_area_ll:
                intent.setClass(this, ChooseAreaActivity.class);
                intent.putExtra("title", getString(R.string.title_exam_area));
                // The area screen gets both the shown name and the cached id.
                intent.putExtra("chooseAreaName", mExamAreaTv.getText().toString());
                intent.putExtra("chooseAreaId", mChooseAreaId);
                break;

            case R.id.participate_in_level_ll:
                intent.setClass(this, LevelActivity.class);
                intent.putExtra("levelList", (Serializable) mLevelList);
                break;
            case R.id.participate_in_we_exam_ll:
                intent.setClass(this, IsExamActivity.class);
                // The label text, True or False as set in initData, is passed rather than the raw
                // value.
                intent.putExtra("isExam", mParticipateInWeExamTv.getText().toString());
                break;
            case R.id.already_exam_subject_ll:
                intent.setClass(this, AlreadyExamSubjectActivity.class);
                intent.putExtra("passedSubjectList", (Serializable) mPassedSubjectList);
                intent.putExtra("professionList", (Serializable) mProfessionList);
                intent.putExtra("examNum",mAlreadyExamSubjectTv.getText().toString());
                break;
            default:
                break;
        }
        // Results are not awaited: edits show up through onRestart, which fetches the profile
        // again.
        startActivity(intent);
        overridePendingTransition(R.anim.register_btn_quit_in, R.anim.register_btn_quit_out);
    }

    /**
     * Receives the upload result from UploadUtil. A status of 0 with a URL string saves that URL
     * on the server and in the current user, including the stored "userLoginInfo"; a null URL only
     * closes the loading dialog; any other status shows the upload-failed prompt.
     */
    public Handler headImageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.arg2 == 0) {
                String headImage = (String) msg.obj;
                if (headImage == null) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    return;
                }

                // Sent before the local user changes, so the local copy does not wait for this
                // request's reply.
                updateHeadImageUrl(headImage);

                User currentUser = UserManager.getInstance().getCurrentUser();
                currentUser.setHeadimage(headImage);
                UserManager.getInstance().setCurrentUser(currentUser);
                AppContext.getInstance().getPreference().save("userLoginInfo", currentUser);
            } else {
                mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
            }
        }
    };

    /**
     * Tells the server the new avatar URL. The success prompt shows only when the base class's
     * system-error check on the response code returns false.
     */
    public void updateHeadImageUrl(final String headImage) {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("headImage", headImage);
        WepassHttpUtil.sendAsyncPostRequest(Urls.UPDATE_HEADIMAGE_URL, params,
                new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String url, Map<String, String> requestParams,
                                          HttpMessage resp, Object obj) {
                        if (isSysErrorAndShowDialog(resp.code)) {
                            return;
                        }
                        mPromptToast.show(getResources().getString(R.string.upload_successed));
                    }

                    @Override
                    public void onFailure(String url, HttpMessage resp) {
                        mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
                    }
                }, CommonEntity.class);
    }

    /**
     * Uploads the cropped avatar on a background thread via AppContext.executeThread. The file
     * path "<HeadImageTools.path>/<userId>.png" must match the crop output path in cropPhoto,
     * because that file is what gets sent.
     */
    public void updateHeadImage() {
        AppContext.getInstance().executeThread(new Runnable() {
            @Override
            public void run() {
                UploadUtil uu = new UploadUtil(Urls.UPDATE_HEADiMG_HTTP, headImageHandler, 1);
                String dirPath = HeadImageTools.path;
                String photoPath = dirPath + File.separator
                        + UserManager.getInstance().getCurrentUser().getId() + ".png";
                File file = new File(photoPath);
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", UserManager.getInstance().getCurrentUser().getId());
                // The model value tags the upload as an avatar, using the enum's label.
                params.put("model", UploadModelEnum.Avatar.getLabel());
                uu.uploadImage("uploadFile", file, params, Urls.UPDATE_HEADiMG_HTTP,
                        UpdateHeadImage.class);
            }
        });

    }

    /**
     * Loads a remote image into the round avatar view through the shared async loader.
     */
    public void loadingHeadImage(String headImage) {

        NewAsyncImageLoader.getInstance().loadDrawable(this, headImage, mHeadicon, null,
                null);
    }

    /**
     * Handles the avatar flow's results and the permission screen's answer. Both gallery (3004)
     * and camera (3001) lead to cropPhoto, and crop (3003) shows the result and uploads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3004:// 相册
                if (resultCode == RESULT_OK) {
                    // The first space-separated token of the device string picks the branch. For
                    // example, Build.MODEL "MI 8" gives "手机型号:MI", which crops the picked URI
                    // directly; "Redmi Note" gives "手机型号:Redmi", which first copies the bitmap to
                    // galleryCachPath and crops that file instead.
                    String model = getHandSetInfo();
                    String models[] = model.split(" ");
                    if (models[0].equals("手机型号:HM") || models[0].equals("手机型号:MI")) {
                        try {
                            cropPhoto(data.getData());
                        } catch (Exception e) {
                            new PromptToast(this).show("操作失败请稍后再试");
                        }
                    } else {
                        Uri originalUri = data.getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                    this.getContentResolver(), originalUri);
                            HeadImageTools
                                    .setPicToSDCard(bitmap, HeadImageTools.galleryCachPath);

                        } catch (IOException e) {
                            new PromptToast(this).show("操作失败请稍后再试");
                        }

                        File file = new File(HeadImageTools.galleryCachPath);
                        if (file.exists()) {
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N ){
                                Uri uri = FileProvider.getUriForFile(this, "net.ralrivel.wepass.provider", file);
                                cropPhoto(uri);

                            }else{
                                cropPhoto(Uri.fromFile(file));
                            }
                        }
                    }
                }
                break;
            case 3003:// 调用系统裁剪成功修改本地头像
                Log.e("ACE", "222222222222");
                Log.e("resultCode", "resultCode====" + resultCode);
                if (resultCode == RESULT_OK) {

                    // Same path that cropPhoto gave the cropper as EXTRA_OUTPUT; when decoding
                    // fails, no view update and no upload happen.
                    String Path = HeadImageTools.path + File.separator
                            + UserManager.getInstance().getCurrentUser().getId() + ".png";
                    Bitmap bitmap = BitmapFactory.decodeFile(Path);
                    if (bitmap != null) {
                        try {
                            mHeadicon.setImageBitmap(bitmap);

                            // The camera and gallery temp files are deleted only after the cropped
                            // file has been read.
                            File file1 = new File(HeadImageTools.cameraPhonePath);
                            if (file1.exists()) {
                                file1.delete();
                            }
                            File file2 = new File(HeadImageTools.galleryCachPath);
                            if (file2.exists()) {
                                file2.delete();
                            }



                        } catch (Exception e) {
                            new PromptToast(this).show("操作失败请稍后再试");
                        }
                        // The upload still runs when setting the view or deleting the temp files
                        // throws, because it sits after the catch.
                        updateHeadImage();
                    }
                }
                break;
            case 3001:// 拍照
                // The photo sits at cameraPhonePath because showBtnDialog passed that file as
                // EXTRA_OUTPUT, and it is cropped only if the file exists.
                if (resultCode == RESULT_OK) {
                    File file = new File(HeadImageTools.cameraPhonePath);
                    if (file.exists()) {
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N ){
                            Uri uri = FileProvider.getUriForFile(this, "net.ralrivel.wepass.provider", file);
                            cropPhoto(uri);
                        }else{
                            cropPhoto(Uri.fromFile(file));
                        }
                    }
                }
                break;

            case CAMERA_PERMISSION_CODE:// 相机权限
                // A result code of 0 from PermissionsActivity counts as granted and opens the
                // picker sheet; any other code shows the camera permission hint.
                if (resultCode == 0) {

                    showBtnDialog();
                } else {

                    Toast.makeText(getApplicationContext(), "请开启相机权限，否则无法修改头像！",Toast.LENGTH_SHORT).show();

                }

                break;
            default:
                break;
        }

    }

    /**
     * 获取手机型号
     */
    private String getHandSetInfo() {
        // Builds one string of the form "手机型号:<model>,SDK版本:<sdk>,系统版本:<release>". Spaces inside
        // the model name split it in onActivityResult.
        String handSetInfo = "手机型号:" + Build.MODEL + ",SDK版本:" + Build.VERSION.SDK
                + ",系统版本:" + Build.VERSION.RELEASE;
        return handSetInfo;
    }

    /**
     * Starts the system crop action on the given image, asking for a square 350 by 350 result
     * written to "<userId>.png" in HeadImageTools.path. The result returns under 3003.
     */
    public void cropPhoto(Uri contentUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The grant flags let the crop app read and write the content URI produced by
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(contentUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例/
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高/
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("return-data", true);

        String Path = HeadImageTools.path + File.separator
                + UserManager.getInstance().getCurrentUser().getId() + ".png";
        File file = new File(Path);
        // The output file is deleted and created again so decoding at 3003 cannot read an older
        // crop.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, 3003);

    }

    private void showBtnDialog() {
        new ActionSheetDialog(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.DeepBlue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent2 = new Intent();
                        intent2.setType("image/*");
                        intent2.addCategory(Intent.CATEGORY_OPENABLE);
                        intent2.setAction(Intent.ACTION_GET_CONTENT);
                        intent2.putExtra("return-data", true);
                        startActivityForResult(intent2, 3004);
                    }
                }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.DeepBlue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The camera writes into this prepared empty file, and the 3001 case later
                        // checks that the same path exists.
                        File file = new File(HeadImageTools.cameraPhonePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                            Uri uri = FileProvider.getUriForFile(ModifyUserInfoActivity.this, "net.ralrivel.wepass.provider", file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                        }else{
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
                        }

                        startActivityForResult(intent, 3001);

                    }
                }).show();
    }
    /**
     * Builds a short toast from the receive_coupon_toast layout, centered and offset by 5
     * horizontally and 200 vertically, showing the given message.
     */
    private void showToast(String message) {
        View view = LayoutInflater.from(this).inflate(R.layout.receive_coupon_toast, null);
        ((TextView)view.findViewById(R.id.receive_coupon_toast_tv)).setText(message);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 5, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
