/*
 * Shows one student's profile and like status, and lets the user like that student once. onCreate
 * reads the student id and calls initData, whose GET response fills superScholarEntity; only then
 * does initView bind and fill the views, and loadLikedSave fetch the like count and whether the
 * user already liked this student. A tap on the praise area goes through onClick, which either
 * refuses a second like or calls praise, whose POST raises the shown count. The isLiked field is
 * shared by the like-info response, the like post and the click check.
 */
package net.ralrivel.wepass.function.find.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.find.entity.LikedSaveEntity;
import net.ralrivel.wepass.function.find.entity.SuperScholarEntity;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 学霸详情类
 */
public class SuperScholarDetailActivity extends MainframeActivity {
    /**
     * 头像
     */
    private RoundedImageView headiconImageview;
    /**
     * 学霸名称
     */
    private TextView superName;
    /**
     * 被点赞次数
     */
    private TextView paraiseCountTv;
    /**
     * 入学专业
     */
    private TextView enterProfessionTv;
    /**
     * 入学时间
     */
    private TextView startStudyTv;
    /**
     * 已做题数
     */
    private TextView doSubjectCountTv;
    /**
     * 出勤率
     */
    private TextView attendanceNum;
    /**
     * 学习经验
     */
    private TextView studyExperienceTv;
    /**
     * 返回
     */
    private RelativeLayout backLayout;
    /**
     * 点赞的布局
     */
    private RelativeLayout praiseLayout;


    private ImageView praiseIv;
    /**
     * 出勤率进度条
     */
    private ProgressBar progressbar;
    /**
     * Read from the launching intent in onCreate; sent as studentId to the profile request and as
     * likedObjectId to both like requests.
     */
    private String studentId;
    /**
     * 点赞情况  0：否  1：是
     */
    private int isLiked;

    /**
     * Set only by a successful profile response; initView reads it, so initView must not run
     * before initData's callback stores it.
     */
    SuperScholarEntity superScholarEntity;
    private PromptToast toast;
    private LikedSaveEntity likedSaveEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_scholar_detail);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        // Hides the base activity's shared header; this screen uses its own back_layout, handled
        // in onClick.
        mLayoutHeaderRootView.setVisibility(View.GONE);
        toast = new PromptToast(this);
        studentId = getIntent().getStringExtra("studentId");
        // Views other than back_layout are bound later, in initView, once the profile has arrived.
        initData();
    }

    final void initView() {
        headiconImageview = (RoundedImageView) findViewById(R.id.headicon_imageview);
        superName = (TextView) findViewById(R.id.super_name);
        paraiseCountTv = (TextView) findViewById(R.id.paraise_count_tv);
        enterProfessionTv = (TextView) findViewById(R.id.enter_profession_tv);
        startStudyTv = (TextView) findViewById(R.id.start_study_tv);
        doSubjectCountTv = (TextView) findViewById(R.id.do_subject_count_tv);
        attendanceNum = (TextView) findViewById(R.id.attendance_num);
        studyExperienceTv = (TextView) findViewById(R.id.study_experience_tv);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        praiseLayout = (RelativeLayout) findViewById(R.id.praise_layout);
        // The listener is attached only here, so taps on the praise area do nothing until the
        // profile has loaded.
        praiseLayout.setOnClickListener(this);
        praiseIv = (ImageView) findViewById(R.id.praise_iv);
        if (StringUtil.isNotEmpty(superScholarEntity.getHeadimage())) {
            // Loads the avatar URL as a 195 by 195 center crop and falls back to the default
            // avatar if loading fails; with no URL the default is shown directly.
            Picasso.with(WepassApplication.getContext()).load(superScholarEntity.getHeadimage()).resize(195, 195)
                    .centerCrop()
                    .error(R.mipmap.default_avatar_already_logged_in)
                    .into(headiconImageview);
        } else {
            Picasso.with(WepassApplication.getContext()).load(R.mipmap.default_avatar_already_logged_in)
                    .into(headiconImageview);
        }
        superName.setText(superScholarEntity.getNickname());
        enterProfessionTv.setText(superScholarEntity.getProfessionName());
        // The start date arrives as yyyy-MM-dd and is reformatted with the shared default date
        // format.
        startStudyTv.setText(DateUtils.date2String(DateUtils.DEFAULT_DATE_FORMAT, DateUtils.String2Date(superScholarEntity.getStartLearnTime(), "yyyy-MM-dd")));
        doSubjectCountTv.setText(superScholarEntity.getDoExamNum() + "");
        attendanceNum.setText(superScholarEntity.getParticationRate() + "");
        studyExperienceTv.setText(superScholarEntity.getLearningGain());

        // Strips the percent sign and truncates the rate to an int, so "87.5%" becomes 87.5 and
        // then 87, which is both the bar's progress and the shown number; an empty rate shows 0.
        // This branch sets the attendance text that stays on screen.
        if (StringUtil.isNotEmpty(superScholarEntity.getParticationRate())) {
            String attendance = superScholarEntity.getParticationRate().replaceAll("%", "");
            //进度条百分比
            progressbar.setProgress((int) Double.parseDouble(attendance));
            attendanceNum.setText((int) Double.parseDouble(attendance) + "");
        } else {
            progressbar.setProgress(0);
            attendanceNum.setText("0");
        }
    }

    final void loadLikedSave() {
        Map<String, String> requestParams = RequestParamsUtil.getParamsMapper();
        requestParams.put("likedObjectId", studentId);
        // Type 3 with liked type 0 identifies a like on this student; praise sends the same three
        // values, so the info request and the save request refer to the same like.
        requestParams.put("likedObjectType", "3");
        requestParams.put("likedType", "0");
        // Shown on whichever activity is current; the handler cancels it before anything else, so
        // an early return still dismisses it.
        net.ralrivel.lib.widget.dialog.LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncGetRequest("education.liked.info", requestParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) return;
                // On success the count text and isLiked come from the server; any other result
                // hides the like area, so the user cannot like without a known status.
                if (msg.obj != null && msg.arg2 == 0) {
                    likedSaveEntity = (LikedSaveEntity) msg.obj;
                    paraiseCountTv.setText(likedSaveEntity.getLikedNum());
                    isLiked = likedSaveEntity.getIsLiked();
                    setPraiseImg(isLiked);
                } else {
                    praiseLayout.setVisibility(View.GONE);
                }
            }
        }, 0, new TypeToken<LikedSaveEntity>() {
        });
    }

    /**
     * 1 shows the white icon for an existing like; any other value shows the plain icon.
     */
    private void setPraiseImg(int isLike) {
        if (isLike == 1) {
            praiseIv.setBackgroundResource(R.mipmap.praise_white);
        } else {
            praiseIv.setBackgroundResource(R.mipmap.praise);
        }
    }

    final void initData() {
        Map<String, String> requestParams = RequestParamsUtil.getParamsMapper();
        requestParams.put("studentId", studentId);
        net.ralrivel.lib.widget.dialog.LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncGetRequest("education.personalHomePage.findInfo", requestParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) return;
                // arg2 -1 means no network, and the placeholder layout retries initData on tap. On
                // success initView runs before loadLikedSave, because the like callback writes
                // into views bound there. Any other result shows the empty layout.
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(v -> initData());
                } else if (msg.obj != null && msg.arg2 == 0) {
                    superScholarEntity = (SuperScholarEntity) msg.obj;
                    initView();
                    loadLikedSave();
                } else {
                    showNoCouponLayout();
                }
            }
        }, 0, new TypeToken<SuperScholarEntity>() {
        });
    }

    private void praise() {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken typeToken = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> requestParams = RequestParamsUtil.getParamsMapper();
        requestParams.put("likedObjectId", studentId);
        requestParams.put("likedObjectType", "3");
        requestParams.put("likedType", "0");
        WepassHttpUtil.sendAsyncPostRequest("education.liked.save", requestParams, new HttpResponseCallback() {
            @Override
            public void onSuccess(String requestUrl, Map<String, String> params, HttpMessage response, Object data) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(response.code)) return;
                // The response is read as a map of booleans, and its success key decides the
                // outcome.
                if ((Boolean) ((Map) data).get("success")) {
                    toast.show("被你点赞的人都要乐上天了~");
                    //点赞成功后，点赞图标更换，服务器端也成功更新
                    paraiseCountTv.setText((Integer.parseInt(paraiseCountTv.getText().toString()) + 1) + "");
                    // Setting isLiked stops onClick from sending a second like.
                    isLiked = 1;
                    //更换点赞icon
                    setPraiseImg(1);
                } else {
                    toast.show("点赞失败，好像走丢了~");
                }
            }

            @Override
            public void onFailure(String requestUrl, HttpMessage response) {
                LoadingProgressDialog.cancelLoadingDialog();
                // A failed request shows the message carried by the response.
                toast.show(response.message);
            }
        }, typeToken);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout://图标返回
                finish();
                break;
            case R.id.praise_layout:
                // isLiked stays 0 until loadLikedSave reports otherwise, so this check uses the
                // last known server state plus any like made on this screen.
                if (isLiked == 1) {
                    toast.show("你已经赞过了，还想咋滴~");
                } else {
                    praise();
                }
                break;
        }
    }
}
