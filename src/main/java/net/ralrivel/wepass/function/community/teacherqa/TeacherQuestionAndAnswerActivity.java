/*
 * Shows one teacher's Q&A page: a header with name, slogan, avatar, like count and follow state
 * loaded from the server, above two tabs that swap TeacherAnswerFragment instances in one
 * container inside a HomeScrollView. onCreate reads the teacherId extra and decides whether the
 * viewer is that teacher. initView wires the views and then calls initData, whose success path
 * runs setTeacherInfo to fill the header, attach the tabs and show the answer tab. Like, follow
 * and answer actions post to server methods through WepassHttpUtil and update local state on
 * success. For the owning teacher a reply bar appears: teacherAnswer stores the chosen question in
 * info, sendAnswer and sendAnswerMessage read it, and the keyboard-hide handler clears it, while
 * scroll callbacks pin a second tab bar under the header and fade the title and icons.
 */
package net.ralrivel.wepass.function.community.teacherqa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.adapter.MyGridViewAdapter;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.HomeScrollView;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.dialog.PromptToast;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.eventbus.Event;
import net.ralrivel.wepass.eventbus.EventBusUtil;
import net.ralrivel.wepass.function.community.entity.QaInfo;
import net.ralrivel.wepass.function.community.fragment.TeacherAnswerFragment;
import net.ralrivel.wepass.function.community.teacheranswer.TeacherAnswerActivity;
import net.ralrivel.wepass.function.find.entity.TeacherDetailInfo;
import net.ralrivel.wepass.function.find.entity.TeacherDetailInfoEntity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RandomBackgroundUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.StringEmojiUtil;
import net.ralrivel.wepass.utils.UmShareUtil;

/**
 * 导师获答疑
 */

public class TeacherQuestionAndAnswerActivity extends MainframeActivity implements HomeScrollView.OnScrollListener {
    private ImageView backIv;
    private ImageView shareIv;
    private TextView titleTextView;
    private RelativeLayout teacherTopBg;
    private RelativeLayout backLayout;
    private RelativeLayout commentLayout;
    private RoundedImageView headiconImageview;
    private TextView teacherName;
    private TextView teacherLabel;
    private LinearLayout followLayout;
    private TextView followIconTv;
    private TextView followTv;
    private LinearLayout praiseLayout;
    private TextView paraiseNumTv;
    private ImageView praiseIv;
    private RelativeLayout shareLayout;
    private RelativeLayout alphaHeaderLayout;
    private FrameLayout liveLessonHeadiconBgLayout;
    private LinearLayout twoButtonCenterLayout;
    private LinearLayout twoButtonTopLayout;
    private RadioButton teacherAnswer;
    private RadioButton studentQuestion;
    TeacherDetailInfoEntity teacherDetailInfoEntity;
    TeacherDetailInfo teacherDetailInfo;
    private HomeScrollView sv;
    private TeacherAnswerFragment teacherAnswerFragment;
    private TeacherAnswerFragment studentQuestionFragment;
    private String id;
    private int commentLastY;
    private int catalogLastY;

    /**
     * Scroll offset captured on each finger lift in the touch listener set up by setTeacherInfo,
     * then compared with the bottom offset to decide whether to load more.
     */
    private int mLastY;

    /**
     * 1 once the server reports, or a like succeeds, that the viewer has liked this teacher; any
     * other value is drawn as not liked and lets praise_layout send a like.
     */
    private int isLiked;
    private int concernType;//关注类型 1：已关注 2：未关注
    /**
     * 1 when the viewer is this teacher, which turns on the reply bar and is passed to both
     * fragments when they are created; it is fixed in onCreate before initView reads it.
     */
    private int identity = 0;
    /**
     * Request code for TeacherAnswerActivity; onActivityResult reloads the created lists when that
     * request returns RESULT_OK.
     */
    private static final int GO_TO_ACTIVITY_TEACHER_ANSWER = 188;
    private ImageView mConsultationReplyExpressionIv;
    private GridView mGvFace;
    private EditText mConsultationReplyEt;
    private TextView sendAnswerTv, hintTv;
    private InputMethodManager imm;
    /**
     * Question the teacher is replying to. It is set by teacherAnswer, read by sendAnswer and
     * sendAnswerMessage, and reset to null after a successful answer or whenever the keyboard is
     * seen hidden; sendAnswer does nothing while it is null.
     */
    private QaInfo info;
    /**
     * Filled from the profile response and forwarded as the sendUserId extra when opening the ask
     * screen; null until initData succeeds.
     */
    String mSendUserId; //老师的userId
    private PromptToast mPromptToast;
    private View mRootView;
    /**
     * Compared with "splashActivity" on back presses, so a page opened from the splash screen
     * returns to MainActivity instead of just closing.
     */
    private String mRedirectSource;//用于splash和主页面切换

    /**
     * Built on the first tap that needs unfollow confirmation and reused afterwards.
     */
    private CommenUseAlertDialog mAlertDialog;
    private net.ralrivel.wepass.function.study.fragment.widget.PromptToast toast;

    /*布局入口*/
    public void onCreate(Bundle save) {
        super.onCreate(save);
        mLayoutHeaderRootView.setVisibility(View.GONE);
        id = getIntent().getStringExtra("teacherId");
        Log.i("mStudentQuestion", "id == " + id);
        toast = new net.ralrivel.wepass.function.study.fragment.widget.PromptToast(this);
        // Registered here and unregistered in onDestroy; onReceiveEvent handles the refresh
        // broadcasts that arrive in between.
        EventBusUtil.register(this);
        mRedirectSource = getIntent().getStringExtra("redirectSource");
        // Kept for switching between the keyboard and the emoji grid in onClick and
        // hideEditTextSoftInput.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // identity is 1 only when the signed-in user's teacherId equals the teacherId extra.
        // Otherwise it is 0, including when the user has no teacherId or nobody is signed in.
        if (UserManager.getInstance().getCurrentUser() != null && StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUser().getTeacherId()) && UserManager.getInstance().getCurrentUser().getTeacherId().equals(id)) {//判断是谁的老师
            identity = 1;
        } else {
            identity = 0;
        }
        mPromptToast = new PromptToast(TeacherQuestionAndAnswerActivity.this);
        // identity must already be set here, because initView decides from it whether to wire up
        // the reply bar.
        initView();
    }

    /*注销eventbus*/
    protected void onDestroy() {
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    /**
     * find views and bind click events
     */
    private void initView() {
        // The layout is inflated into mRootView, which setTeacherInfo and onScroll later use for a
        // layout listener and dimension lookups.
        mRootView = View.inflate(this, R.layout.activity_teacher_question_answer, null);
        setContentView(mRootView);
        commentLayout = (RelativeLayout) mRootView.findViewById(R.id.comment_layout);
        commentLayout.setOnClickListener(this);
        titleTextView = (TextView) mRootView.findViewById(R.id.title_TextView);
        backIv = (ImageView) mRootView.findViewById(R.id.back_iv);
        shareIv = (ImageView) mRootView.findViewById(R.id.share_iv);
        teacherTopBg = (RelativeLayout) mRootView.findViewById(R.id.teacher_top_bg);
        // Each opening of the page picks its header background through RandomBackgroundUtil.
        teacherTopBg.setBackgroundResource(RandomBackgroundUtil.getBackGroudImg());
        backLayout = (RelativeLayout) mRootView.findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        headiconImageview = (RoundedImageView) mRootView.findViewById(R.id.headicon_imageview);
        teacherName = (TextView) mRootView.findViewById(R.id.teacher_name);
        teacherLabel = (TextView) mRootView.findViewById(R.id.teacher_label);
        followLayout = (LinearLayout) mRootView.findViewById(R.id.follow_layout);
        followLayout.setOnClickListener(this);
        followIconTv = (TextView) mRootView.findViewById(R.id.follow_icon_tv);
        followTv = (TextView) mRootView.findViewById(R.id.follow_tv);
        praiseLayout = (LinearLayout) mRootView.findViewById(R.id.praise_layout);
        praiseLayout.setOnClickListener(this);
        paraiseNumTv = (TextView) mRootView.findViewById(R.id.paraise_num_tv);
        praiseIv = (ImageView) mRootView.findViewById(R.id.praise_iv);
        shareLayout = (RelativeLayout) mRootView.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);
        alphaHeaderLayout = (RelativeLayout) mRootView.findViewById(R.id.alpha_header_Layout);
        liveLessonHeadiconBgLayout = (FrameLayout) mRootView.findViewById(R.id.live_lesson_headicon_bg_Layout);
        twoButtonCenterLayout = (LinearLayout) mRootView.findViewById(R.id.two_button_center_layout);
        twoButtonTopLayout = (LinearLayout) mRootView.findViewById(R.id.two_button_top_layout);
        sv = (HomeScrollView) mRootView.findViewById(R.id.teacher_qa_sv);
        sv.setOnScrollListener(this);
        // These reply-bar views are looked up on the activity after setContentView, so they come
        // from the same inflated layout as the views above.
        mConsultationReplyExpressionIv = (ImageView) findViewById(R.id.consultation_reply_expression_iv);
        mGvFace = (GridView) findViewById(R.id.gv_face);
        mConsultationReplyEt = (EditText) findViewById(R.id.consultation_reply_et);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        sendAnswerTv = (TextView) findViewById(R.id.send_answer_tv);
        // Only the teacher who owns this page gets the emoji grid, the send button and the
        // keyboard watcher; for everyone else the input is removed from layout.
        if (identity == 1) {
            mGvFace.setAdapter(new MyGridViewAdapter(this, mConsultationReplyEt));
            sendAnswerTv.setVisibility(View.VISIBLE);
            sendAnswerTv.setOnClickListener(this);
            mConsultationReplyEt.setOnClickListener(this);
            mConsultationReplyExpressionIv.setOnClickListener(this);
            mConsultationReplyEt.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            // The keyboard counts as open when the part of the window below the
                            // visible frame is more than a third of the screen: with a 1920 px
                            // root and a visible bottom of 1100, the gap of 820 beats 640.
                            Rect r = new Rect();
                            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                            int screenHeight = getWindow()
                                    .getDecorView().getRootView().getHeight();
                            int heightDifference = screenHeight - r.bottom;
                            boolean isKeyboardShowing = heightDifference > screenHeight / 3;
                            if (isKeyboardShowing) {
                                Log.i("test", "软键盘显示");
                                // The reminder names the student only when teacherAnswer has
                                // already chosen a question.
                                if (info != null) {
                                    toastShow(new String[]{"您正在为" + info.getStudentNickname() + "解答"});
                                }
                                // Scrolling is switched off while typing and switched back on when
                                // the keyboard closes.
                                sv.setEnabled(false);
                            } else {
                                Log.i("test", "软键盘隐藏");
                                // Closing the keyboard abandons the reply: the target question,
                                // the typed text and the input view are reset and the hint comes
                                // back, so the next answer must start again from teacherAnswer.
                                info = null;
                                sv.setEnabled(true);
                                mConsultationReplyEt.setText("");
                                hintTv.setVisibility(View.VISIBLE);
                                mConsultationReplyEt.setVisibility(View.INVISIBLE);
                                mConsultationReplyExpressionIv.setEnabled(false);
                            }
                        }
                    });
        } else {
            mConsultationReplyEt.setVisibility(View.GONE);
        }
        // The profile request starts only after every view exists, since its callback writes into
        // them.
        initData();
    }

    /**
     * Returns the HomeScrollView that hosts both fragment lists; it is null until initView has
     * run.
     */
    public HomeScrollView getScrollView() {
        return sv;
    }

    /**
     * 老师id
     */
    public String getTeacherid() {
        // Returns the teacherId extra read in onCreate, which is null when the launching intent
        // did not supply it.
        return id;
    }

    /**
     * 判断点赞
     */
    private void setPraiseImg() {
        // Only 1 gives the liked look, a blue icon on a white background with the count in the
        // main colour; any other value, including the default 0, uses the white icon on the plain
        // background.
        if (isLiked == 1) {
            praiseIv.setBackgroundResource(R.mipmap.praise_blue);
            praiseLayout.setBackgroundResource(R.mipmap.praise_bg_white);
            paraiseNumTv.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            praiseIv.setBackgroundResource(R.mipmap.praise_white);
            praiseLayout.setBackgroundResource(R.mipmap.praise_bg);
            paraiseNumTv.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * 判断关注
     */
    private void setFollowImg() {
        // 1 shows the followed look without the plus icon; every other value, including 2 and the
        // default 0, shows the follow prompt, and only that branch re-enables follow_layout.
        if (concernType == 1) {
            followLayout.setBackgroundResource(R.mipmap.praise_bg_white);
            followIconTv.setVisibility(View.GONE);
            followTv.setText(getResources().getString(R.string.already_follow));
            followTv.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            followLayout.setEnabled(true);
            followLayout.setBackgroundResource(R.mipmap.praise_bg);
            followIconTv.setVisibility(View.VISIBLE);
            followTv.setText(getResources().getString(R.string.follow));
            followTv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 初始化导师信息
     */
    @SuppressLint("HandlerLeak")
    final void initData() {
        // teacherId is the only parameter added here, and the loading dialog is shown on whichever
        // activity ActivityManager reports as current.
        Map<String, String> requestParams = RequestParamsUtil
                .getParamsMapper();
        requestParams.put("teacherId", id);
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncGetRequest("education.teacher.findInfo", requestParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is closed first so every outcome below, early returns included,
                // removes it.
                LoadingProgressDialog.cancelLoadingDialog();
                // System errors are reported by the base class's dialog and stop further handling.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // An arg2 of -1 means no network; the placeholder layout reruns initData on tap,
                // which shows a new loading dialog and repeats the whole fetch.
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(view -> initData());
                    return;
                }
                // Only a non-null body with arg2 equal to 0 counts as success; anything else, such
                // as arg2 0 with no body, shows the empty-state layout instead.
                if (msg.obj != null && msg.arg2 == 0) {
                    //接收传递过来的导师信息
                    teacherDetailInfoEntity = (TeacherDetailInfoEntity) msg.obj;
                    teacherDetailInfo = teacherDetailInfoEntity.getTeacherInfo();
                    //赞赏
                    mSendUserId = teacherDetailInfoEntity.getSendUserId();
                    // setTeacherInfo reads both teacherDetailInfo and teacherDetailInfoEntity, so
                    // both must be assigned before it runs.
                    setTeacherInfo();
                } else {
                    showNoCouponLayout();
                }

            }
        }, 0, new TypeToken<TeacherDetailInfoEntity>() {
        });
    }

    //学生向老师提问
    private void sendQuestion() {
        TypeToken<Map<String, Boolean>> type = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> requestParams = RequestParamsUtil
                .getParamsMapper();
        requestParams.put("userNickname", UserManager.getInstance().getCurrentUser().getNickname());
        requestParams.put("userHeadimage", UserManager.getInstance().getCurrentUser().getHeadimage());
        if (StringEmojiUtil.containsEmoji(mConsultationReplyEt.getText().toString())) {
            Toast toast = Toast.makeText(this, getString(R.string.not_sport_imoje), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        requestParams.put("content", URLEncoder.encode(mConsultationReplyEt.getText().toString()));
        requestParams.put("answerUserId", id);
        LoadingProgressDialog.showLoadingProgressDialog(this);
        WepassHttpUtil.sendAsyncPostRequest("education.interlocution.save",
                requestParams, new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String requestTag,
                                          Map<String, String> requestParams,
                                          HttpMessage msg, Object t) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(msg.code)) {
                            return;
                        }
                        Map<String, Boolean> result = (Map<String, Boolean>) t;
                        if (result.get("success")) {
                            toast.show("提问成功~");
                            mConsultationReplyEt.setText("");

                            //隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) TeacherQuestionAndAnswerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mConsultationReplyEt.getWindowToken(), 0);

                            if (studentQuestionFragment!=null) {
                                studentQuestionFragment.refreshData();
                            }
                        } else {
                            toast.show("提问失败~");
                        }
                    }

                    @Override
                    public void onFailure(String requestTag, HttpMessage msg) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        toast.show(msg.message);
                    }
                }, type);
    }

    /**
     * 老师回复用户问题
     */
    private void sendAnswer() {
        // Without a chosen question there is no parentId to reply to, so the tap is ignored
        // without any message.
        if (info == null) {
            return;
        }
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String, Boolean>> type = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> requestParams = RequestParamsUtil
                .getParamsMapper();
        requestParams.put("userNickname", UserManager.getInstance().getCurrentUser().getNickname());
        // The reply is labelled with the teacher's profile image when one exists, otherwise with
        // the signed-in user's own image.
        requestParams.put("userHeadimage", StringUtil.isNotEmpty(teacherDetailInfo.getHeadImage()) ? teacherDetailInfo.getHeadImage() : UserManager.getInstance().getCurrentUser().getHeadimage());
        // The answer text is URL-encoded before it goes into the parameter map.
        requestParams.put("content", URLEncoder.encode(mConsultationReplyEt.getText().toString()));
        // The parent fields tie the reply to the student's question and copy that student's id,
        // nickname and image from info.
        requestParams.put("parentId", info.getId());
        requestParams.put("parentUserId", info.getStudentId());
        requestParams.put("parentUserNickname", info.getStudentNickname());
        requestParams.put("parentUserHeadimage", info.getStudentHeadimage());
        WepassHttpUtil.sendAsyncPostRequest("education.interlocution.save",
                requestParams, new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String requestTag,
                                          Map<String, String> requestParams,
                                          HttpMessage msg, Object t) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(msg.code)) {
                            return;
                        }
                        Map<String, Boolean> result = (Map<String, Boolean>) t;
                        if (result.get("success")) {
                            toast.show("解答成功~");
                            // sendAnswerMessage reads info and the edit text, so it has to run
                            // before the next two lines clear them.
                            sendAnswerMessage();
                            mConsultationReplyEt.setText("");
                            info = null;
                            //隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) TeacherQuestionAndAnswerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mConsultationReplyEt.getWindowToken(), 0);

                            // Each fragment is null until its tab has been opened once, so only
                            // lists that exist are reloaded.
                            if (teacherAnswerFragment != null) {
                                teacherAnswerFragment.refreshData();
                            }
                            if (studentQuestionFragment!=null) {
                                studentQuestionFragment.refreshData();
                            }

                        } else {
                            toast.show("解答失败~");
                        }
                    }

                    @Override
                    public void onFailure(String requestTag, HttpMessage msg) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        toast.show(msg.message);
                    }
                }, type);
    }

    /**
     * 用户解答消息提醒
     */
    private void sendAnswerMessage() {
        // Called only from sendAnswer's success path, while info still points at the answered
        // question.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String, Boolean>> type = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> requestParams = RequestParamsUtil
                .getParamsMapper();
        // The notice goes to the asking student, with the teacher id as objectId and the same
        // URL-encoded answer text as content.
        requestParams.put("studentId", info.getStudentId());
        requestParams.put("type", "11");
        requestParams.put("title", "问答消息提醒");
        requestParams.put("objectId", id);
        requestParams.put("content", URLEncoder.encode(mConsultationReplyEt.getText().toString()));
        WepassHttpUtil.sendAsyncPostRequest("education.message.send", requestParams,
                new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String requestTag,
                                          Map<String, String> requestParams,
                                          HttpMessage msg, Object t) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(msg.code)) {
                            return;
                        }
                        Map<String, Boolean> result = (Map<String, Boolean>) t;
                        result.get("success").booleanValue();

                    }

                    @Override
                    public void onFailure(String requestTag, HttpMessage msg) {
                        // Failures here use mPromptToast rather than toast; the answer itself has
                        // already been saved by this point.
                        LoadingProgressDialog.cancelLoadingDialog();
                        mPromptToast.show(msg.message);
                    }
                }, type);
    }

    /**
     * 设置导师的一些信息（头像 ， 关注，点赞，等状态）
     */
    final void setTeacherInfo() {
        // Every layout pass reruns onScroll with the current offset, so the floating tab bar and
        // header fade follow the view sizes known after layout, not only after a scroll.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int scrollY = sv.getScrollY();
                onScroll(scrollY);
            }
        });
        // The tab buttons are looked up inside the top bar layout and routed to onClick.
        teacherAnswer = (RadioButton) twoButtonTopLayout.findViewById(R.id.teacher_answer);
        teacherAnswer.setOnClickListener(this);
        studentQuestion = (RadioButton) twoButtonTopLayout.findViewById(R.id.student_question);
        studentQuestion.setOnClickListener(this);
        // Shows the teacher-answer tab first, creating its fragment on this first call.
        initTeacherAnswerFragment();//加入导师答疑contentContainer
        teacherName.setText(teacherDetailInfo.getName());
        titleTextView.setText(teacherDetailInfo.getName());
        teacherLabel.setText(teacherDetailInfo.getSlogan());
        //点赞
        paraiseNumTv.setText(teacherDetailInfoEntity.getAllLikedNum());
        isLiked = teacherDetailInfoEntity.getHasLiked();
        setPraiseImg();
        //关注
        concernType = teacherDetailInfoEntity.getConcernType();
        setFollowImg();
        if (StringUtil.isNotEmpty(teacherDetailInfo.getHeadImage())) {
            // Picasso loads the avatar and crops it to 195 by 195 px, falling back to the default
            // avatar if loading fails; an empty image URL skips the network load altogether.
            Picasso.with(WepassApplication.getContext()).load(teacherDetailInfo.getHeadImage()).resize(195, 195).centerCrop()
                    .error(R.mipmap.default_avatar_already_logged_in).into(headiconImageview);
        } else {
            Picasso.with(WepassApplication.getContext()).load(R.mipmap.default_avatar_already_logged_in).into(headiconImageview);
        }
        /**
         * 加载更多
         */
        sv.setOnTouchListener(new View.OnTouchListener() {
            // On each finger lift the offset is compared with the bottom position, the height of
            // liveLessonHeadiconBgLayout minus the scroll view's height; with 3000 and 1800, only
            // an offset of exactly 1200 loads more.
            public boolean onTouch(View v, MotionEvent event) {
                // Only the tab whose button is checked loads its next page.
                if (teacherAnswer.isChecked()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            mLastY = sv.getScrollY();
                            if (mLastY == liveLessonHeadiconBgLayout.getHeight() - sv.getHeight()) {
                                teacherAnswerFragment.getPullToRefreshView().footerRefreshing();
                                teacherAnswerFragment.onRefresh();
                            }
                            break;
                    }
                } else if (studentQuestion.isChecked()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            mLastY = sv.getScrollY();
                            if (mLastY == liveLessonHeadiconBgLayout.getHeight() - sv.getHeight()) {
                                studentQuestionFragment.getPullToRefreshView().footerRefreshing();
                                studentQuestionFragment.onRefresh();
                            }
                            break;
                    }
                }

                // Returning false lets HomeScrollView still handle the touch, so scrolling keeps
                // working.
                return false;
            }
        });

    }


    /**
     * 加入导师回答Fragment
     */
    private void initTeacherAnswerFragment() {

        // Each fragment is created once and kept; later calls only change which one is visible in
        // vp_teacher_qa_infos.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (teacherAnswerFragment == null) {
            // 如果导师回答Fragment不存在，则创建一个并将它添加到activity中
            teacherAnswerFragment = TeacherAnswerFragment.newInstance(1, identity);
            fragmentTransaction.add(R.id.vp_teacher_qa_infos, teacherAnswerFragment);
        }
        // Hiding both and then showing this one in the same transaction leaves this fragment
        // visible, including on the first call when it has just been added.
        hideFragment(fragmentTransaction);
        fragmentTransaction.show(teacherAnswerFragment);
        fragmentTransaction.commit();
    }

    /**
     * 加入学生提问Fragment
     */
    private void initStudentQuestionFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (studentQuestionFragment == null) {
            // 如果学生提问Fragment不存在，则创建一个并将它添加到activity中
            studentQuestionFragment = TeacherAnswerFragment.newInstance(2, identity);
            fragmentTransaction.add(R.id.vp_teacher_qa_infos, studentQuestionFragment);
        }
        hideFragment(fragmentTransaction);
        fragmentTransaction.show(studentQuestionFragment);
        fragmentTransaction.commit();
    }

    /**
     * 定义隐藏所有Fragment的方法
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        // The null checks let this run before either tab has been created.
        if (teacherAnswerFragment != null) {
            fragmentTransaction.hide(teacherAnswerFragment);
        }
        if (studentQuestionFragment != null) {
            fragmentTransaction.hide(studentQuestionFragment);
        }
    }

    /**
     * 点赞
     */
    private void praise() {

        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String, Boolean>> type = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> requestParams = RequestParamsUtil
                .getParamsMapper();
        // Targets this teacher by id, with fixed object and like types.
        requestParams.put("likedObjectId", id);
        requestParams.put("likedObjectType", "2");
        requestParams.put("likedType", "0");
        WepassHttpUtil.sendAsyncPostRequest("education.liked.save", requestParams,
                new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String requestTag,
                                          Map<String, String> requestParams,
                                          HttpMessage msg, Object t) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(msg.code)) {
                            return;
                        }
                        Map<String, Boolean> result = (Map<String, Boolean>) t;
                        if (result.get("success")) {
                            toast.show("被你点赞的人都要乐上天了~");
                            // The local count is bumped instead of refetched, so "12" becomes
                            // "13", and the icon switches to the liked look.
                            isLiked = 1;
                            paraiseNumTv.setText((Integer.parseInt(paraiseNumTv.getText().toString()) + 1) + "");
                            setPraiseImg();
                        } else {
                            toast.show("点赞失败，好像走丢了~");
                        }

                    }

                    @Override
                    public void onFailure(String requestTag, HttpMessage msg) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        toast.show(msg.message);
                    }
                }, type);
    }


    /**
     * Posts concern.update with i as the requested state, 1 to follow and 2 to unfollow, as chosen
     * in onClick or by the confirm dialog.
     */
    private void follow(int i) {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String, Boolean>> type = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> requestParams = RequestParamsUtil
                .getParamsMapper();
        requestParams.put("teacherId", id);
        //1关注  2取关
        requestParams.put("concernType", i + "");
        WepassHttpUtil.sendAsyncPostRequest("education.concern.update", requestParams,
                new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String requestTag,
                                          Map<String, String> requestParams,
                                          HttpMessage msg, Object t) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(msg.code)) {
                            return;
                        }
                        Map<String, Boolean> result = (Map<String, Boolean>) t;
                        if (result.get("success")) {
                            followIconTv.setVisibility(View.GONE);
                            followTv.setText(getResources().getString(R.string.already_follow));
                            toast.show(i == 1 ? "已关注" : "已取消关注");
                            // After success, concernType is set to the state asked for and the
                            // follow button is redrawn from it.
                            concernType = i;
                            setFollowImg();
                        } else {
                            toast.show("稍后重试");
                        }

                    }

                    @Override
                    public void onFailure(String requestTag, HttpMessage msg) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        toast.show(msg.message);
                    }
                }, type);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press on a page launched from the splash screen is intercepted: it opens
        // MainActivity and finishes, returning true so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && "splashActivity".equals(mRedirectSource)) {
            Intent intent = new Intent(TeacherQuestionAndAnswerActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消选中状态
     */
    private void deSelected() {
        // Clears the selected flag on both tab buttons so onClick can mark just the tapped one.
        teacherAnswer.setSelected(false);
        studentQuestion.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                // Matches onKeyDown: a page opened from the splash screen hands over to
                // MainActivity before finishing.
                if ("splashActivity".equals(mRedirectSource)) {
                    Intent intent = new Intent(TeacherQuestionAndAnswerActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.follow_layout:
                // Unfollowing goes through a confirmation dialog, while following is sent at once.
                if (concernType == 1) {
                    showAlertDialog();
                } else {
                    follow(1);
                }
                break;
            case R.id.praise_layout:
                // Once isLiked is 1, further taps only show a toast and send nothing.
                if (isLiked == 1) {
                    toast.show("你已经赞过了，还想咋滴~");
                } else {
                    praise();
                }
                break;
            case R.id.student_question://学生提问
                deSelected();
                studentQuestion.setSelected(true);
                initStudentQuestionFragment();//加入学生提问contentContainer
                // Each tab switch scrolls back to the top of the page.
                sv.scrollTo(0, 0);
                break;
            case R.id.teacher_answer:
                deSelected();
                teacherAnswer.setSelected(true);
                initTeacherAnswerFragment();//加入导师回答contentContainer
                sv.scrollTo(0, 0);
                break;
            case R.id.comment_layout://向老师提问
                // Opens the ask screen with request code 2000; onActivityResult reloads the
                // student-question list when a result code of 2000 comes back.
                Intent intent = new Intent(this, TeacherQAStudentQuestionActivity.class);
                intent.putExtra("teacherId", id);
                intent.putExtra("sendUserId", mSendUserId);
                startActivityForResult(intent, 2000);
                break;
            case R.id.share_layout:
                // The shared link is H5_ROOT plus details-QA.html with the teacher id, the
                // sharer's user id and isAnswered=1 as query parameters, titled with the teacher's
                // name and slogan and using the avatar as image.
                String shareUrl = Urls.H5_ROOT;
                String srcId = id;
                String srcShareUserId = UserManager.getInstance().getCurrentUserId();
                UmShareUtil.shareUsingUmeng(this, teacherDetailInfo.getName(),teacherDetailInfo.getSlogan(),shareUrl
                                + "details-QA.html?teacherId="
                                + srcId + "&userId=" + srcShareUserId + "&isAnswered=1",
                        teacherDetailInfo.getHeadImage());
                break;
            case R.id.consultation_reply_expression_iv:
                // The face icon toggles between the emoji grid and the keyboard, swapping its own
                // image to show which one the next tap brings back.
                if (mGvFace.getVisibility() == View.VISIBLE) {
                    mGvFace.setVisibility(View.GONE);
                    imm.showSoftInput(mConsultationReplyEt, 0);
                    mConsultationReplyExpressionIv.setImageResource(R.mipmap.consultation_reply_expression);
                } else {
                    //隐藏软键盘
                    hideEditTextSoftInput(mConsultationReplyEt);
                    mGvFace.setVisibility(View.VISIBLE);
                    mConsultationReplyExpressionIv.setImageResource(R.drawable.keyboard_icon);
                }
                break;
            case R.id.send_answer_tv:
                // Empty text and text with emoji are both rejected with a toast before anything is
                // sent.
                if (StringUtil.isEmpty(mConsultationReplyEt.getText().toString())) {
                    Toast toast = Toast.makeText(TeacherQuestionAndAnswerActivity.this, "内容不能为空", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (StringEmojiUtil.containsEmoji(mConsultationReplyEt.getText().toString())) {
                    Toast toast = Toast.makeText(this, getString(R.string.not_sport_imoje), Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                } else
                    sendAnswer();
                break;
            case R.id.consultation_reply_et:
                // Tapping the input closes the emoji grid and resets the face icon.
                mConsultationReplyExpressionIv.setImageResource(R.mipmap.consultation_reply_expression);
                mGvFace.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result code of 2000 is handled whatever the request code, and reloads the
        // student-question list only if that tab exists and is checked.
        if (resultCode == 2000) {
            if (studentQuestionFragment != null) {
                if (studentQuestion.isChecked()) {
                    studentQuestionFragment.refreshData();
                }
            }
        } else if (requestCode == GO_TO_ACTIVITY_TEACHER_ANSWER && resultCode == RESULT_OK) {
            if (teacherAnswerFragment != null) {
                teacherAnswerFragment.refreshData();
            }
            if (studentQuestionFragment!=null) {
                studentQuestionFragment.refreshData();
            }
        }
    }
    /*隐藏软键盘*/

    private void hideEditTextSoftInput(EditText curEditText) {

        // Passes the field's window token so the keyboard opened for that field is closed.
        imm.hideSoftInputFromWindow(curEditText.getWindowToken(), 0);

    }
    //取消关注
    private void showAlertDialog() {
        // The dialog is configured once, with cancel and confirm labels and the unfollow question,
        // and kept for later taps.
        if (mAlertDialog == null) {
            mAlertDialog = new CommenUseAlertDialog(this);
            mAlertDialog.setTitleTextViewAttr(this);
            mAlertDialog.setTitleTextViewGone();
            mAlertDialog.getContentTextView().setVisibility(View.GONE);
            mAlertDialog.getAloneContentTextView().setVisibility(View.VISIBLE);
            mAlertDialog.setAloneContentTextView(R.string.sure_no_attention_this_teacher);
            mAlertDialog.getmNegativeButton().setBackgroundResource(R.drawable.common_button_stroke_gray);
            mAlertDialog.getmNegativeButton().setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
            mAlertDialog.setTwoBtnText(R.string.setting_cancel, R.string.setting_confirm);
            mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAlertDialog.dismiss();

                }
            });
            /*确定取消关注*/
            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming sends the unfollow request with 2 and closes the dialog.
                    follow(2);
                    mAlertDialog.dismiss();
                }
            });
        } else {
            mAlertDialog.show();
        }
    }

    @Override
    public void onScroll(int scrollY) {
        twoButtonTopLayout.setVisibility(View.VISIBLE);
        // The switch point is the center bar's top minus the header height: with a top of 900 and
        // a header of 150, offsets from 750 on pin the top bar.
        if (scrollY >= twoButtonCenterLayout.getTop() - alphaHeaderLayout.getHeight()) {
            twoButtonCenterLayout.setVisibility(View.INVISIBLE);
            // Pinned case: at offset 800 the bar goes to max(150 + 800, 900) = 950 in content
            // coordinates, just under the header, while the center bar is hidden.
            int y = Math.max(alphaHeaderLayout.getHeight() + scrollY,
                    twoButtonCenterLayout.getTop());
            twoButtonTopLayout.layout(0, y, twoButtonTopLayout.getWidth(),
                    y + twoButtonTopLayout.getHeight());
        } else {
            twoButtonCenterLayout.setVisibility(View.VISIBLE);
            // Unpinned case: at offset 400, y is max(400, 900) = 900, so the top bar sits over the
            // still-visible center bar.
            int y = Math.max(scrollY, twoButtonCenterLayout.getTop());
            twoButtonTopLayout.layout(0, y, twoButtonTopLayout.getWidth(), y
                    + twoButtonTopLayout.getHeight());
        }
        // The fade distance is the difference of two dimension resources, in pixels.
        final int scrollRange = (int) mRootView.getResources()
                .getDimension(R.dimen.length_500)
                - (int) mRootView.getResources().getDimension(
                R.dimen.length_160);
        // scale is the offset as a fraction of that distance, clamped at 1: with a distance of
        // 340, offset 170 gives 0.5 and offset 400 gives 1.0.
        float scale = (float) (1.0 * (scrollY > scrollRange ? scrollRange
                : scrollY) / scrollRange);
        float alpha = (scale <= 0.9f ? scale : 0.9f);
        // Once the bar is pinned the title is fully opaque, whatever the fade value.
        if (twoButtonCenterLayout.getVisibility() == View.INVISIBLE) {
            titleTextView.setAlpha(1.0f);
        } else {
            titleTextView.setAlpha(alpha);
        }
        // At offset 0 alpha is 0, so the white icons are shown fully opaque over the header image;
        // any scroll switches to the dark icons, faded in by alpha up to the 0.9 cap.
        if (alpha > 0f) {
            backIv.setAlpha(alpha);
            backIv.setImageResource(R.mipmap.back);
            shareIv.setAlpha(alpha);
            shareIv.setImageResource(R.mipmap.teacher_qa_share);
        } else {
            backIv.setAlpha(1.0f);
            backIv.setImageResource(R.mipmap.back_white);
            shareIv.setAlpha(1.0f);
            shareIv.setImageResource(R.mipmap.share_white);
        }
    }
    /**
     * Public entry for choosing a question to answer: it remembers info, reveals the input, and
     * opens TeacherAnswerActivity with the question, the teacher profile and teacherId, expecting
     * a result under GO_TO_ACTIVITY_TEACHER_ANSWER.
     */
    public void teacherAnswer(QaInfo info){
        this.info = info;
        hintTv.setVisibility(View.INVISIBLE);
        mConsultationReplyEt.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("studentQuestionInfo", info);
        // teacherDetailInfo is null until initData succeeds, so before that the bundle carries no
        // profile.
        bundle.putSerializable("teacherDetailInfo", teacherDetailInfo);
        bundle.putString("teacherId", id);
        Intent it = new Intent(TeacherQuestionAndAnswerActivity.this, TeacherAnswerActivity.class);
        it.putExtras(bundle);
        startActivityForResult(it, GO_TO_ACTIVITY_TEACHER_ANSWER);
    }


    @Override
    public void onReceiveEvent(Event event) {
        super.onReceiveEvent(event);
        // Only event type 131074 carrying the event_bus_msg string reloads the lists that exist;
        // other events are left to the base class.
        if (131074 == event.getEventType() && getString(R.string.event_bus_msg).equals(event.getData())) {
            if (teacherAnswerFragment != null) {
                teacherAnswerFragment.refreshData();
            }
            if (studentQuestionFragment!=null) {
                studentQuestionFragment.refreshData();
            }
        }
    }
}
