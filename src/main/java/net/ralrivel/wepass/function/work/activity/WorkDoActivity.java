/*
 * Runs one timed paper session: it asks the server for a paper, flattens the reply into a list of
 * questions, and shows each question as a fragment in a ViewPager, followed by one extra commit
 * page. The fetched OtsData, the question list, the per-position fragment cache and a map of
 * questions grouped by type name are shared state. Most members only work after getOtsExamData has
 * succeeded, because mOtsData, mFragments and the adapter stay null until then. In by-question
 * commit mode, each page's answer is queued on AppContext as the student leaves that page. Answer
 * counts and a local score are computed from the grouped map and passed, with that map as JSON, to
 * the answer sheet or score screen. The answer sheet's result can jump to a page, or trigger a
 * one-question submit that restarts this screen.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.Contants;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.entity.po.IdContentEntity;
import net.ralrivel.wepass.entity.po.OtsPaperAnswerResult;
import net.ralrivel.wepass.entity.po.OtsQuestionAnswer;
import net.ralrivel.wepass.entity.po.OtsSubmit;
import net.ralrivel.wepass.function.work.convert.OtsDataConvert;
import net.ralrivel.wepass.function.work.fragment.BlankFillingFragment;
import net.ralrivel.wepass.function.work.fragment.ChoiceQuestionFragment;
import net.ralrivel.wepass.function.work.fragment.CommitFragment;
import net.ralrivel.wepass.function.work.fragment.CompositeQuestionFragment;
import net.ralrivel.wepass.function.work.fragment.JudgeQuestionFragment;
import net.ralrivel.wepass.function.work.fragment.ShortAnswerQuestionFragment;
import net.ralrivel.wepass.function.work.fragment.WorkDoBaseFragment;
import net.ralrivel.wepass.function.work.result.OtsData;
import net.ralrivel.wepass.function.work.result.OtsPaper;
import net.ralrivel.wepass.function.work.result.OtsSubmitResult;
import net.ralrivel.wepass.function.work.utils.OtsUtils;
import net.ralrivel.wepass.function.work.widget.SelectFontSizePopupActity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Paper-answering screen; the header shows the timer in the middle, with answer-sheet and
 * font-size buttons on the right.
 */
public class WorkDoActivity extends MainframeActivity {

    /**
     * Request code for the answer sheet; its result is handled in the REQUEST_ANSWER_SHEET branch
     * of onActivityResult.
     */
    public static final int REQUEST_ANSWER_SHEET = 1;
    /**
     * Request code for the font-size picker; the picker's result is accepted only when its result
     * code is the literal 300.
     */
    public static final int REQUEST_FONT_SIZE = 2;

    /**
     * Result codes compared in onActivityResult for the answer sheet. Inside this class, RESULT_OK
     * is 100 and hides Activity.RESULT_OK (-1), so that branch matches only a sheet that returns
     * 100.
     */
    private static final int RESULT_OK = 100;
    private static final int RESULT_ERROR = 200;
    private static final int RESULT_ANSWER_ONE = 300;
    private TextView mTvSubject;
    private TextView mTvPage;
    private Button mBtnCommit;
    /**
     * Font size given only to judgement fragments; every other question type is built with
     * fontSize instead.
     */
    private float mCurrentFontSize = 18;
    private ViewPager mViewPager;
    private SubjectPagerAdapter subjectPagerAdapter;
    /**
     * One slot per pager position, commit page included, so it holds questionCount + 1 entries;
     * each slot stays null until the adapter's getItem builds that fragment.
     */
    private List<WorkDoBaseFragment> mFragments;
    private RelativeLayout workDoBtnCommitLinLay;
    private LinearLayout middleLayout;// 中间Layout
    private LinearLayout mLayoutHeaderRightButton;// 右边Layout
    /**
     * Questions as converted from the server reply; a position here equals the pager position for
     * every page except the trailing commit page.
     */
    private List<PaperQuestionEntity> examTotalList = new ArrayList<PaperQuestionEntity>();
    /**
     * The same questions plus one sentinel entry of subject type 1000 at the end, which the
     * adapter turns into the commit page; the adapter's count comes from this list.
     */
    private List<PaperQuestionEntity> fragmentexamTotalList = new ArrayList<PaperQuestionEntity>();
    private Chronometer timeChronometer;
    private ImageView timeIv;
    private ImageView answerSheetIv;
    private TextView fontSizeTv;
    private OtsData mOtsData;
    private String paperId;
    private String subjectId;
    private String subjectName;
    private int testType;
    private String mPaperTitle;
    private CommenUseAlertDialog mAlertDialog;
    private RelativeLayout layoutTitle;
    /**
     * Questions grouped by type name in first-seen order, with composites replaced by their parts;
     * the answer count, the score and the JSON sent to the answer sheet are all read from here.
     */
    private LinkedHashMap<String, List<PaperQuestionEntity>> mExamMap = new LinkedHashMap<String, List<PaperQuestionEntity>>();
    /**
     * Index of the last question page selected. It is not updated when the commit page is
     * selected, so there it still points to the last question.
     */
    private int mCurrentPage;
    /**
     * Sum of the scores of questions judged right by computePaperScore; finalScore is set to the
     * same value at the end of each computation.
     */
    private float score = 0;
    private float finalScore = 0;
    private float fontSize = 19;
    /**
     * Recomputed by getAnswerCount before each hand-off; the local inside getAnswerCount hides
     * this field.
     */
    private int answerCount = 0; // 作答题数
    private int rightCount = 0; // 正确题数
    private int questionCount = 0; // 题目数量
    private WindowManager windowManager;
    private ImageView templateImg;
    /**
     * Bitmap of the gesture guide overlay; it is recycled when the overlay is tapped away.
     */
    private Bitmap mBitmap;
    /**
     * Set when the launching intent carries a "PopTest" extra; it is forwarded to the answer sheet
     * and to a restarted instance, so the flag survives a redo.
     */
    private boolean isLiveFrom;
    private int enterType;
    /**
     * Compared against PageCommitTypeEnum.ByQuestion throughout; only that value enables per-page
     * queuing and the redo submit.
     */
    private int paperCommitType;//默认试卷页是否单独提交
    /**
     * The one-answer list from the most recent commitOneQuestion or commitReDo that built an
     * answer; commit() forwards it to the score screen in by-question mode, and it is null if no
     * answer was ever built.
     */
    private List<OtsQuestionAnswer> answerList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView runs before initData because initData starts the paper request, and that
        // request's callback fills the pager and header views.
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused input visible by shifting the window rather than resizing it,
        // which matters for blank-filling and essay fields near the bottom.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        initData();
        /*
         * 首次进入时显示手势引导图
         */
        if (preference.getInt("ENTER_EXAM_TYPE", BooleanEnum.True.getValue()) == BooleanEnum.True.getValue()) {
            // The preference defaults to True when absent, so the guide appears on first entry;
            // tapping the overlay stores False, so the guide is not shown again.
            initCover();
        }
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // The header clicks and the commit button are all routed to this activity's onClick, which
        // tells them apart by view id.
        mLayoutHeaderLeftButton.setOnClickListener(this);
        // Header middle is the elapsed-time chronometer; tapping it stops the timer and opens the
        // pause dialog.
        middleLayout = (LinearLayout) View.inflate(this, R.layout.work_do_chronometer, null);
        middleLayout.setOnClickListener(this);

        timeIv = (ImageView) middleLayout.findViewById(R.id.time_iv);
        timeChronometer = (Chronometer) middleLayout.findViewById(R.id.time_chronometer);

        this.setHeaderMiddleLayout(middleLayout);

        /**
         * 设置右侧按钮布局区域
         */
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.work_do_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        this.setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        answerSheetIv = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.answer_sheet_iv);
        answerSheetIv.setOnClickListener(this);
        fontSizeTv = (TextView) mLayoutHeaderRightButton.findViewById(R.id.font_size_tv);
        fontSizeTv.setOnClickListener(this);

        this.setContentView(R.layout.work_do);
        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        mTvSubject = (TextView) findViewById(R.id.work_do_tv_subject);
        mTvPage = (TextView) findViewById(R.id.work_do_tv_page);
        mBtnCommit = (Button) findViewById(R.id.work_do_btn_commit);
        mBtnCommit.setOnClickListener(this);
        workDoBtnCommitLinLay = (RelativeLayout) findViewById(R.id.work_do_btn_commit_lin_lay);
        mViewPager = (ViewPager) findViewById(R.id.work_do_vp_container);
        // Position questionCount is the trailing commit page, so both title bars are hidden there.
        // For a question page, commitOneQuestion runs before mCurrentPage changes, so it queues
        // the answer of the page being left. For example, swiping from page 2 to page 3 queues
        // question 2 and then sets mCurrentPage to 3.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == questionCount) {
                    layoutTitle.setVisibility(View.GONE);
                    mLayoutHeaderRootView.setVisibility(View.GONE);
                } else {
                    layoutTitle.setVisibility(View.VISIBLE);
                    mLayoutHeaderRootView.setVisibility(View.VISIBLE);
                    PaperQuestionEntity question = examTotalList.get(arg0);
                    mTvSubject.setText(question.getQuestiontypename());
                    int pagePositionIndex = arg0 + 1;
                    // Html.fromHtml strips the tags, so the index digits start the visible text;
                    // the span then enlarges exactly those digits. For page 12 of 30, the visible
                    // text is "12/30" and characters 0 to 2 are drawn at 1.5 times size.
                    String pagePosition = "<font color=\"#2692FF\">" + pagePositionIndex + "</font><font color=\"#CCCCCC\">/</font><font color=\"#333333\">" + questionCount + "</font>";
                    String pagePosiionCurrentIndex = pagePositionIndex + "";
                    SpannableString span = new SpannableString(Html.fromHtml(pagePosition));
                    span.setSpan(new RelativeSizeSpan(1.5f), 0, pagePosiionCurrentIndex.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvPage.setText(span);
                    // Selecting the commit page does not queue anything; the last question's
                    // answer is queued by commit() instead.
                    commitOneQuestion();
                    mCurrentPage = arg0;
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // Extras from the launching screen; reDo sends the same keys back, so a restarted instance
        // reads them here again.
        subjectId = intent.getStringExtra("subjectId");
        subjectName = intent.getStringExtra("subjectName");
        paperId = intent.getStringExtra("paperId");
        testType = intent.getIntExtra("testType", TestTypeEnum.ExerciseTest.getValue());
        mPaperTitle = intent.getStringExtra("paperName");
        if (intent.hasExtra("PopTest")) {
            isLiveFrom = true;
        }
        String branchName = intent.getStringExtra("branchName");
        String leafName = intent.getStringExtra("leafName");
        // branchName and leafName are kept in preferences, so reDo can forward them to the
        // restarted screen.
        AppContext.getInstance().getPreference().save("branchName", branchName);
        AppContext.getInstance().getPreference().save("leafName", leafName);
        enterType = intent.getIntExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());
        // By question is the default commit type (as on the answer sheet); it is also saved for
        // later reads by this and other screens.
        paperCommitType = intent.getIntExtra("pageCommitType", PageCommitTypeEnum.ByQuestion.getValue());
        AppContext.getInstance().getPreference().save("pageCommitType", paperCommitType);
        // Everything else on this screen waits on this request; until its success callback runs,
        // examTotalList is empty and mFragments is null.
        getOtsExamData(UserManager.getInstance().getCurrentUserId(), subjectId, paperId, String.valueOf(testType));
    }

    @Override
    protected void onDestroy() {
        // getParent is non-null only while the overlay is still attached to the window manager.
        // Removing it here keeps a destroyed activity from leaving the overlay window behind;
        // after it has been tapped away, there is nothing to remove.
        if (templateImg != null && templateImg.getParent() != null) {
            windowManager.removeView(templateImg);
        }
        super.onDestroy();
    }

    private void initCover() {
        // Builds a full-screen guide image and adds it straight to the window manager, so it
        // covers the whole activity, header included, until tapped.
        windowManager = getWindowManager();
        templateImg = new ImageView(this);
        templateImg.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT));
        templateImg.setScaleType(ImageView.ScaleType.FIT_XY);
        String templateImagePath = "work/common_gesture";
        AssetManager am = getResources().getAssets();
        InputStream is = null;
        try {
            is = am.open(templateImagePath + ".png");
            mBitmap = BitmapFactory.decodeStream(is);
            templateImg.setImageBitmap(mBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The window manager lays the view out with these params, not the ones given to
        // setLayoutParams above; the explicit screen width and height make the overlay cover the
        // full screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP | Gravity.LEFT;

        params.width = ScreenUtils.getScreenWidth(this);
        params.height = ScreenUtils.getScreenHeight(this);
        // 添加到Window中
        windowManager.addView(templateImg, params);

        // Tapping the overlay records that the guide was seen, detaches the overlay and frees its
        // bitmap.
        templateImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                preference.save("ENTER_EXAM_TYPE", BooleanEnum.False.getValue());
                windowManager.removeView(templateImg);
                mBitmap.recycle();
            }
        });
    }

    @Override
    protected void login() {
        // After the base class's login handling, this screen closes.
        super.login();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Back button: a pause dialog left open is dismissed before finishing, so it does not
        // outlive the activity.
        if (view.getId() == mLayoutHeaderLeftButton.getId()) {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            finish();
        } else if (view.getId() == mBtnCommit.getId()) {
            commit();
        } else if (view.getId() == answerSheetIv.getId()) {
            redirectToAnswerSheet();
        } else if (view.getId() == fontSizeTv.getId()) {
            // The current size is sent to the picker; its choice comes back under
            // REQUEST_FONT_SIZE.
            Intent selectFontsizeIntent = new Intent(this, SelectFontSizePopupActity.class);
            selectFontsizeIntent.putExtra("fontSize", fontSize);
            startActivityForResult(selectFontsizeIntent, REQUEST_FONT_SIZE);
        } else if (view.getId() == middleLayout.getId()) {
            // The chronometer is stopped before the dialog opens; the dialog's continue button
            // rebuilds its base from the displayed time.
            timeChronometer.stop();
            showAlertDialog();
        }

    }

    /**
     * Opens the answer sheet with the current state. It does nothing before the paper has loaded,
     * or if the paper has no questions. Score and counts are recomputed first, because the intent
     * carries them.
     */
    public void redirectToAnswerSheet() {
        if (mOtsData == null || examTotalList.size() == 0) {
            return;
        }
        computePaperScore();
        answerCount = getAnswerCount();// 实际作答题数
        Intent intent = new Intent(this, WorkDoAnswerSheetActivity.class);
        intent.putExtra("paperId", paperId);
        intent.putExtra("score", score);
        intent.putExtra("finalScore", finalScore);
        intent.putExtra("answerCount", answerCount);
        intent.putExtra("rightCount", rightCount);
        intent.putExtra("questionCount", questionCount);
        intent.putExtra("paperTitle", mPaperTitle);
        // The grouped questions, with their checked options, typed answers and right flags, travel
        // to the answer sheet as Gson JSON text.
        intent.putExtra("examMap", GsonUtils.toJson(mExamMap));
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("enterType", enterType);
        intent.putExtra("testType", testType);
        intent.putExtra("pageCommitType", paperCommitType);
        intent.putExtra("studentTestActivityScoreId", mOtsData.getStudentTestActivityScoreId());
        intent.putExtra("answerPaperRecordId", mOtsData.getAnswerPaperRecordId());

        if (isLiveFrom) {
            intent.putExtra("PopTest", "PopTest");
        }
        // Names the score screen so the answer sheet can go on to it; the sheet's own result comes
        // back under REQUEST_ANSWER_SHEET.
        intent.putExtra("targetActivity", "net.ralrivel.wepass.function.work.activity.WorkDoScoreActivity");
        startActivityForResult(intent, REQUEST_ANSWER_SHEET);

    }

    /**
     * Final hand-off to the score screen, after which this screen finishes. mOtsData must already
     * be loaded: otherwise the getter calls below throw NullPointerException.
     */
    public void commit() {
        if (paperCommitType == PageCommitTypeEnum.ByQuestion.getValue()) {
            // The page listener queues a page only when it is left, so the question the student is
            // on now has not been queued yet.
            commitOneQuestion();
        }
        computePaperScore();
        answerCount = getAnswerCount();// 实际作答题数
        Intent intent = new Intent(this, WorkDoScoreActivity.class);
        intent.putExtra("paperId", paperId);
        intent.putExtra("score", score);
        intent.putExtra("finalScore", finalScore);
        intent.putExtra("answerCount", answerCount);
        intent.putExtra("rightCount", rightCount);
        intent.putExtra("questionCount", questionCount);
        intent.putExtra("paperTitle", mPaperTitle);
        intent.putExtra("examMap", GsonUtils.toJson(mExamMap));
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("testType", testType);
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("enterType", enterType);
        intent.putExtra("studentTestActivityScoreId", mOtsData.getStudentTestActivityScoreId());
        intent.putExtra("answerPaperRecordId", mOtsData.getAnswerPaperRecordId());
        intent.putExtra("pageCommitType", paperCommitType);
        intent.putExtra("targetActivity", "net.ralrivel.wepass.function.work.activity.WorkDoScoreActivity");
        if (paperCommitType == PageCommitTypeEnum.ByQuestion.getValue()) {
            // An ArrayList is Serializable, so the single queued answer can travel as an extra;
            // when no answer was ever built, the extra is null.
            intent.putExtra("answerList", (Serializable) answerList);
        }
        startActivity(this, intent);
        finish();
    }

    /**
     * 补答当前题
     */
    private void commitReDo() {
        // Sends the answer of the current page straight to the server, unlike commitOneQuestion,
        // which only queues it. On success, the screen restarts through reDo. Composite questions
        // and unlisted types build no answer here, so nothing is sent for them.
        if (paperCommitType != PageCommitTypeEnum.ByQuestion.getValue()) {
            return;
        }
        PaperQuestionEntity question = examTotalList.get(mCurrentPage);
        OtsQuestionAnswer answer = null;

        // For single choice and judgement, the loop has no break, so the last checked option wins.
        // The previous answer is not compared here, so an unchanged choice is sent again.
        if (question.getSubjectType() == QuestionTypeEnum.SingleSelection.getValue() || question.getSubjectType() == QuestionTypeEnum.Judgement.getValue()) {// 单选题||判断题
            List<PaperOptionEntity> options = question.getOptions();
            for (PaperOptionEntity option : options) {
                if (!option.isChecked()) continue;
                answer = new OtsQuestionAnswer();
                answer.setQuestionId(question.getId());
                Map<String, String> map = new HashMap<String, String>(2);
                map.put("id", option.getNumber());
                answer.setContent(GsonUtils.toJson(map));
            }

        } else if (question.getSubjectType() == QuestionTypeEnum.MultiSelection.getValue()) {// 多选题
            // A new answer is built for each checked option, and each serializes the growing
            // idList at that moment. With two checked options, the first pass holds one id and the
            // second pass both; only the second answer is kept.
            List<String> idList = new ArrayList<String>();
            for (PaperOptionEntity option : question.getOptions()) {
                if (!option.isChecked()) continue;
                idList.add(option.getNumber());
                answer = new OtsQuestionAnswer();
                answer.setQuestionId(question.getId());
                Map<String, List<String>> map = new HashMap<String, List<String>>(2);
                map.put("idList", idList);
                answer.setContent(GsonUtils.toJson(map));
            }

        } else if (question.getSubjectType() == QuestionTypeEnum.EssayQuestion.getValue()) {// 简答题
            // The essay text is sent even when it is empty or null.
            answer = new OtsQuestionAnswer();
            answer.setQuestionId(question.getId());
            Map<String, String> map = new HashMap<String, String>(2);
            map.put("content", question.getUserShortAnswer());
            answer.setContent(GsonUtils.toJson(map));

        } else if (question.getSubjectType() == QuestionTypeEnum.BlankFilling.getValue()) {// 填空题
            // Blanks are keyed by position; every entry, empty text included, becomes an id and
            // content pair. A null map builds no answer.
            Map<String, List<IdContentEntity>> map = new HashMap<String, List<IdContentEntity>>(2);
            HashMap<Integer, String> answerMap = question.getUserBlankFillingAnswer();
            List<IdContentEntity> list = new ArrayList<IdContentEntity>();
            if (answerMap != null) {
                Set<Integer> keys = answerMap.keySet();
                for (Integer key : keys) {
                    list.add(new IdContentEntity(key.toString(), answerMap.get(key)));
                }
                answer = new OtsQuestionAnswer();
                answer.setQuestionId(question.getId());
                map.put("pairList", list);
                answer.setContent(GsonUtils.toJson(map));
            }
        }
        // Wraps the single answer in an OtsSubmit. answerList is replaced, so a later commit()
        // forwards this answer.
        if (answer != null) {
            OtsSubmit submit = new OtsSubmit();
            submit.setAnswerPaperRecordId(mOtsData.getAnswerPaperRecordId());
            submit.setArrangementId(mOtsData.getArrangementId());
            submit.setQuestionId(question.getId());
            submit.setStudentTestActivityScoreId(mOtsData.getStudentTestActivityScoreId());
            submit.setTestUserId(UserManager.getInstance().getCurrentUserId());
            submit.setPaperId(mOtsData.getArrangementId());

            OtsPaperAnswerResult paperAnswerResult = new OtsPaperAnswerResult();
            paperAnswerResult.setAnswerPaperRecordId(mOtsData.getAnswerPaperRecordId());

            answerList = new ArrayList<OtsQuestionAnswer>();
            answerList.add(answer);
            paperAnswerResult.setQuestionAnswerList(answerList);

            submit.setPaperAnswerResult(paperAnswerResult);
            commitCurrentPage(submit);
        }

    }

    /**
     * 提交当前页
     */
    private void commitOneQuestion() {
        // Queues the current page's answer on AppContext for later submission; it is skipped
        // outside by-question mode or before the paper has loaded. Only changed or non-empty
        // answers are built, as each type's branch below decides.
        if (paperCommitType != PageCommitTypeEnum.ByQuestion.getValue() || examTotalList.size() == 0) {
            return;
        }
        PaperQuestionEntity question = examTotalList.get(mCurrentPage);
        OtsQuestionAnswer answer = null;
        if (question.getSubjectType() == QuestionTypeEnum.SingleSelection.getValue() || question.getSubjectType() == QuestionTypeEnum.Judgement.getValue()) {// 单选题||判断题
            List<PaperOptionEntity> options = question.getOptions();
            for (PaperOptionEntity option : options) {
                // The first checked option is taken, unless it equals the answer recorded earlier
                // (getPreAnswerId). For example, if the option recorded earlier is still the
                // checked one, no answer is built and nothing is queued again.
                if (option.isChecked() && !option.getNumber().equals(question.getPreAnswerId())) {
                    answer = new OtsQuestionAnswer();
                    answer.setQuestionId(question.getId());
                    Map<String, String> map = new HashMap<String, String>(2);
                    map.put("id", option.getNumber());
                    answer.setContent(GsonUtils.toJson(map));
                    break;

                }
            }
        } else if (question.getSubjectType() == QuestionTypeEnum.MultiSelection.getValue()) {// 多选题
            List<PaperOptionEntity> options = question.getOptions();
            List<String> idList = new ArrayList<String>();
            for (PaperOptionEntity option : options) { // 判断选中的选项
                if (option.isChecked()) {
                    idList.add(option.getNumber());

                }
            }
            // With no option checked, no answer is built for a multiple-choice page.
            if (!idList.isEmpty()) {
                answer = new OtsQuestionAnswer();
                answer.setQuestionId(question.getId());
                Map<String, List<String>> map = new HashMap<String, List<String>>(2);
                map.put("idList", idList);
                answer.setContent(GsonUtils.toJson(map));
            }

        } else if (question.getSubjectType() == QuestionTypeEnum.EssayQuestion.getValue()) {// 简答题
            // An essay is queued only if the student has typed something.
            if (!TextUtils.isEmpty(question.getUserShortAnswer())) {
                answer = new OtsQuestionAnswer();
                answer.setQuestionId(question.getId());
                Map<String, String> map = new HashMap<String, String>(2);
                map.put("content", question.getUserShortAnswer());
                answer.setContent(GsonUtils.toJson(map));
            }

        } else if (question.getSubjectType() == QuestionTypeEnum.BlankFilling.getValue()) {// 填空题
            Map<String, List<IdContentEntity>> map = new HashMap<String, List<IdContentEntity>>(2);
            HashMap<Integer, String> answerMap = question.getUserBlankFillingAnswer();
            List<IdContentEntity> list = new ArrayList<IdContentEntity>();
            // Empty blanks are left out, but an answer is still built whenever the map is
            // non-null. A question whose blanks are all empty therefore queues an empty pairList.
            if (answerMap != null) {
                Set<Integer> keys = answerMap.keySet();
                for (Integer key : keys) {
                    if (!TextUtils.isEmpty(answerMap.get(key))) {
                        list.add(new IdContentEntity(key.toString(), answerMap.get(key)));
                    }
                }
                answer = new OtsQuestionAnswer();
                answer.setQuestionId(question.getId());
                map.put("pairList", list);
                answer.setContent(GsonUtils.toJson(map));
            }
        } else if (question.getSubjectType() == QuestionTypeEnum.Composite.getValue()) {// 综合题
            answer = new OtsQuestionAnswer();
            List<PaperQuestionEntity> questions = question.getSubquestionList();
            List<OtsQuestionAnswer> answerList = new ArrayList<OtsQuestionAnswer>();
            boolean isAnswer = false;
            for (int i = 0; i < questions.size(); i++) {
                PaperQuestionEntity questionTemp = questions.get(i);
                OtsQuestionAnswer subAnswer = null;
                if (questionTemp.getSubjectType() == QuestionTypeEnum.SingleSelection.getValue() || questionTemp.getSubjectType() == QuestionTypeEnum.Judgement.getValue()) {// 单选题||判断题
                    // Single choice and judgement parts are compared with the parent's previous
                    // answer id, not the part's own.
                    subAnswer = getSingleSelectionAnswer(questionTemp, question);
                } else if (questionTemp.getSubjectType() == QuestionTypeEnum.MultiSelection.getValue()) {// 多选题
                    subAnswer = getMultiSelectionAnswer(questionTemp);
                } else if (questionTemp.getSubjectType() == QuestionTypeEnum.BlankFilling.getValue()) {// 填空题
                    subAnswer = getBlankFillingAnswer(questionTemp);
                } else if (questionTemp.getSubjectType() == QuestionTypeEnum.EssayQuestion.getValue()) {// 简答题
                    subAnswer = getEssayQuestionAnswer(questionTemp);
                }
                // The helpers can return an answer with no content (single choice with nothing new
                // checked, or blank filling with a null map); such answers are dropped here. The
                // multiple-choice helper returns null instead. Each kept part then gets its own
                // question id, replacing whatever the helper set.
                if (subAnswer != null && !StringUtil.isEmpty(subAnswer.getContent())) {
                    subAnswer.setQuestionId(questionTemp.getQuestionId());
                    answerList.add(subAnswer);
                    isAnswer = true;
                }
            }

            if (isAnswer) {
                answer.setSubQuestionAnswerList(answerList);
                answer.setQuestionId(question.getId());
                answer.setContent("");
            } else {
                answer = null;
            }

        }

        if (answer != null) {
            OtsSubmit submit = new OtsSubmit();
            submit.setAnswerPaperRecordId(mOtsData.getAnswerPaperRecordId());
            submit.setArrangementId(mOtsData.getArrangementId());
            submit.setQuestionId(question.getId());
            submit.setStudentTestActivityScoreId(mOtsData.getStudentTestActivityScoreId());
            submit.setTestUserId(UserManager.getInstance().getCurrentUserId());
            submit.setPaperId(mOtsData.getArrangementId());

            OtsPaperAnswerResult paperAnswerResult = new OtsPaperAnswerResult();
            paperAnswerResult.setAnswerPaperRecordId(mOtsData.getAnswerPaperRecordId());

            answerList = new ArrayList<OtsQuestionAnswer>();
            answerList.add(answer);
            paperAnswerResult.setQuestionAnswerList(answerList);

            submit.setPaperAnswerResult(paperAnswerResult);
            // Queued, not sent; this screen never reads the queue back.
            AppContext.getInstance().addSingleQuestionCommit(submit);
        }

    }

    /**
     * Always returns an object; content is set only when a checked option differs from the
     * parent's previous answer id. The question id set here is the parent's, and the composite
     * loop replaces it.
     */
    private OtsQuestionAnswer getSingleSelectionAnswer(PaperQuestionEntity questionTemp, PaperQuestionEntity question) {
        OtsQuestionAnswer subAnswer = new OtsQuestionAnswer();
        List<PaperOptionEntity> options = questionTemp.getOptions();
        for (PaperOptionEntity optionTemp : options) {
            if (optionTemp.isChecked() && !optionTemp.getNumber().equals(question.getPreAnswerId())) {
                subAnswer.setQuestionId(question.getId());
                Map<String, String> map = new HashMap<String, String>(2);
                map.put("id", optionTemp.getNumber());
                subAnswer.setContent(GsonUtils.toJson(map));
                break;
            }
        }
        return subAnswer;
    }

    /**
     * Returns null when no option is checked; otherwise returns the checked option numbers as an
     * idList.
     */
    private OtsQuestionAnswer getMultiSelectionAnswer(PaperQuestionEntity questionTemp) {
        OtsQuestionAnswer answer = null;
        List<PaperOptionEntity> options = questionTemp.getOptions();
        List<String> idList = new ArrayList<String>();
        for (PaperOptionEntity optionTemp : options) { // 判断选中的选项
            if (optionTemp.isChecked()) {
                idList.add(optionTemp.getNumber());

            }
        }
        if (!idList.isEmpty()) {
            answer = new OtsQuestionAnswer();
            answer.setQuestionId(questionTemp.getId());
            Map<String, List<String>> map = new HashMap<String, List<String>>(2);
            map.put("idList", idList);
            answer.setContent(GsonUtils.toJson(map));
        }
        return answer;
    }

    /**
     * 计算判断题是否答对
     */
    public static boolean computeJudgementIsRight(PaperQuestionEntity question) {
        boolean isRight = true;
        for (int i = 0; i < question.getOptions().size(); i++) {
            PaperOptionEntity option = question.getOptions().get(i);
            if (StringUtil.isEmpty(question.getSolution())) {
                isRight = false;
                continue;
            }
            if (question.getSolution().contains(Contants.JUDGE_OPTION_LETTER[i])) {
                if (!option.isChecked()) {
                    isRight = false;
                } else {
                    continue;
                }
            } else {
                if (option.isChecked()) {

                    isRight = false;
                } else {
                    continue;
                }
            }
        }
        return isRight;
    }

    /**
     * Always returns an object. Content stays null when the map is null; otherwise it lists only
     * non-empty blanks. Even an empty pairList is non-empty JSON text, so a composite keeps such a
     * part.
     */
    private OtsQuestionAnswer getBlankFillingAnswer(PaperQuestionEntity questionTemp) {
        Map<String, List<IdContentEntity>> map = new HashMap<String, List<IdContentEntity>>(2);
        OtsQuestionAnswer subAnswer = new OtsQuestionAnswer();
        HashMap<Integer, String> answerMap = questionTemp.getUserBlankFillingAnswer();
        List<IdContentEntity> list = new ArrayList<IdContentEntity>();
        if (answerMap != null) {
            Set<Integer> keys = answerMap.keySet();
            for (Integer key : keys) {
                if (!TextUtils.isEmpty(answerMap.get(key))) {
                    list.add(new IdContentEntity(key.toString(), answerMap.get(key)));
                }
            }
            subAnswer.setQuestionId(questionTemp.getId());
            map.put("pairList", list);
            subAnswer.setContent(GsonUtils.toJson(map));
        }
        return subAnswer;
    }

    /**
     * Content is set whether or not text was entered. Whether the composite loop keeps the part
     * then depends on that JSON text being non-empty.
     */
    private OtsQuestionAnswer getEssayQuestionAnswer(PaperQuestionEntity questionTemp) {
        OtsQuestionAnswer subAnswer = new OtsQuestionAnswer();
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", questionTemp.getUserShortAnswer());
        subAnswer.setContent(GsonUtils.toJson(map));
        return subAnswer;
    }

    /**
     * 补答重做
     */
    private void reDo(int pageCommitType) {
        finish();
        Intent intent = new Intent(this, WorkDoActivity.class);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("paperId", paperId);
        intent.putExtra("testType", testType);
        intent.putExtra("paperName", mPaperTitle);
        intent.putExtra("questionCount", questionCount);
        intent.putExtra("pageCommitType", pageCommitType);
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("enterType", enterType);
        // The tree nodes to open again when the tree reloads, as initData saved them.
        intent.putExtra("branchName", AppContext.getInstance().getPreference().getString("branchName", ""));
        intent.putExtra("leafName", AppContext.getInstance().getPreference().getString("leafName", ""));
        if (isLiveFrom) {
            intent.putExtra("PopTest", "PopTest");
        }
        startActivity(intent);
    }

    /**
     * 提交当前页
     */
    private void commitCurrentPage(OtsSubmit submit) {
        // The answer result goes as one JSON string parameter beside the ids.
        Map<String, String> params = new HashMap<String, String>();
        params.put("testUserId", submit.getTestUserId());
        params.put("answerPaperRecordId", submit.getAnswerPaperRecordId());
        params.put("studentTestActivityScoreId", submit.getStudentTestActivityScoreId());
        params.put("paperId", submit.getPaperId());
        params.put("paperAnswerResult", GsonUtils.toJson(submit.getPaperAnswerResult()));

        // The loading dialog covers the request and is cancelled in both callbacks.
        LoadingProgressDialog.showLoadingProgressDialog(WorkDoActivity.this);
        WepassHttpUtil.sendAsyncPostRequest("education.ots.submitPaper", params, new HttpResponseCallback() {

            @Override
            public void onSuccess(String url, Map<String, String> requestParams, HttpMessage httpMessage,
                                  Object responseObj) {
                LoadingProgressDialog.cancelLoadingDialog();
                Log.i("ljn", "onSuccess: 提交当前页面" + httpMessage.code);
                // A successful single-answer submit restarts the screen.
                reDo(1);

            }

            @Override
            public void onFailure(String url, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                Log.i("ljn", "testOts_exam -- onFailure:" + message.code);
                // On failure, the student stays on the same page and may try the redo again.
                Toast.makeText(WorkDoActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, OtsSubmitResult.class);

    }

    /**
     * Shows the commit bar only on the last question page, and hides it when there are no
     * questions.
     */
    private void turnPage() {
        if (questionCount == 0) {
            workDoBtnCommitLinLay.setVisibility(View.GONE);
        } else if (mCurrentPage == questionCount - 1) {
            workDoBtnCommitLinLay.setVisibility(View.VISIBLE);
        } else {
            workDoBtnCommitLinLay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The sheet's RESULT_OK branch reads data without a null check. RESULT_ANSWER_ONE uses the
        // presence of data to choose between the redo submit and the full commit.
        switch (requestCode) {
            case REQUEST_ANSWER_SHEET:
                if (resultCode == RESULT_ERROR) {

                } else if (resultCode == RESULT_OK) {
                    int index = data.getIntExtra("index", 0);
                    mViewPager.setCurrentItem(index);
                    // getItem returns the cached fragment for that position, which must be a
                    // CompositeQuestionFragment for this cast to succeed. The child index then
                    // moves that composite's inner pager to the chosen part.
                    if (data.hasExtra("childIndex")) {// 当前为综合题子题
                        ((CompositeQuestionFragment) subjectPagerAdapter.getItem(index))
                                .setViewPager(data.getIntExtra("childIndex", 0));
                    }
                } else if (resultCode == RESULT_ANSWER_ONE) {
                    if (data != null) {
                        commitReDo();//补答
                    } else {
                        commit();
                    }

                }
                break;
            case REQUEST_FONT_SIZE:
                // The picker signals a choice with the literal 300. The size is saved under
                // work_do_text_size, which getOtsExamData reads back on the next load, so the
                // choice persists.
                if (resultCode == 300) {
                    fontSize = data.getFloatExtra("fontSize", 19);
                    preference.edit().putFloat("work_do_text_size", fontSize).apply();
                    setFontSize(fontSize);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates only the fragments already built; later ones get the size through newInstance.
     * mFragments is null until the paper loads.
     */
    private void setFontSize(float size) {
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i) != null) {
                mFragments.get(i).setTextSize(size);
            }
        }
    }

    /**
     * Jumps to the last question, index questionCount - 1, not to the commit page at index
     * questionCount.
     */
    public void setCurrentpage() {
        mViewPager.setCurrentItem(questionCount - 1);
    }

    /**
     * Builds fragments lazily and caches them in mFragments. When FragmentStatePagerAdapter asks
     * for a page again, it gets the same instance back, with its state intact.
     */
    private class SubjectPagerAdapter extends FragmentStatePagerAdapter implements
            WorkDoBaseFragment.OnOptionCheckChangeListener {

        public SubjectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count includes the sentinel commit entry, so the pager has questionCount + 1
            // pages.
            return fragmentexamTotalList == null ? 0 : fragmentexamTotalList.size();
        }

        @Override
        public Fragment getItem(int position) {
            WorkDoBaseFragment fragment = mFragments.get(position);
            PaperQuestionEntity question = fragmentexamTotalList.get(position);
            // The fragment class is chosen from the question's subject type; single and multiple
            // choice share one class.
            if (fragment == null) {
                if (question.getSubjectType() == QuestionTypeEnum.SingleSelection.getValue()
                        || question.getSubjectType() == QuestionTypeEnum.MultiSelection.getValue()) {
                    fragment = ChoiceQuestionFragment.newInstance(question, fontSize, false);
                } else if (question.getSubjectType() == QuestionTypeEnum.Judgement.getValue()) {
                    fragment = JudgeQuestionFragment.newInstance(question, mCurrentFontSize);
                } else if (question.getSubjectType() == QuestionTypeEnum.BlankFilling.getValue()) {
                    fragment = BlankFillingFragment.newInstance(question, fontSize);
                } else if (question.getSubjectType() == QuestionTypeEnum.EssayQuestion.getValue()) {
                    fragment = ShortAnswerQuestionFragment.newInstance(question, fontSize);
                } else if (question.getSubjectType() == QuestionTypeEnum.Composite.getValue()) {
                    fragment = CompositeQuestionFragment.newInstance(question, fontSize);
                    ((CompositeQuestionFragment) fragment)
                            .setOnPageChangeListener(new CompositeQuestionFragment.OnPageChangeListener() {
                                @Override
                                public void OnPageOver(PaperQuestionEntity question,
                                                       PaperQuestionEntity subQuestion, int direction) {// 向后翻页
                                    int current = mViewPager.getCurrentItem();
                                    if (current < mFragments.size() - 1) {
                                        mViewPager.setCurrentItem(current + 1);
                                    }
                                }

                                @Override
                                public void OnPageChange(PaperQuestionEntity question,
                                                         PaperQuestionEntity subQuestion, int direction) {

                                }
                            });
                } else if (question.getSubjectType() == 1000) {// 最后的提交页
                    fragment = CommitFragment.newInstance();
                }
                // Stored in the slot so later calls, setFontSize and the answer-sheet jump reuse
                // this instance.
                mFragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public void onOptionCheckChange(PaperQuestionEntity paperQuestionEntity, int index) {

        }

    }

    /**
     * Pause dialog built on first use and reused after that. The left button restarts the session;
     * the right one resumes the timer. The message is refreshed on every call with the total and
     * the number still unanswered. For example, with 20 questions and 15 answered, it reports 5
     * unanswered.
     */
    private void showAlertDialog() {
        if (mAlertDialog == null) {
            mAlertDialog = new CommenUseAlertDialog(WorkDoActivity.this);
            mAlertDialog.setTitleTextViewAttr(WorkDoActivity.this);
            mAlertDialog.setTitleTextView(R.string.rest_for_a_while__come_back_to_continue);
            mAlertDialog.setTwoBtnText(R.string.restart, R.string.continue_to_answer);
            mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Restarts with the commit type that initData saved, falling back to 0.
                    reDo(AppContext.getInstance().getPreference().getInt("pageCommitType", 0));
                }
            });
            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A stopped Chronometer still measures from its base, so the base is reset to
                    // now minus the displayed time; the paused interval is then not counted. For
                    // example, "05:30" shown gives a base of now minus 330000 ms.
                    timeChronometer.setBase(convertStrTimeToLong(timeChronometer.getText().toString()));
                    timeChronometer.start();
                    mAlertDialog.dismiss();
                }
            });
        } else {
            mAlertDialog.show();
        }
        // Not cancelable, so the student has to choose restart or continue.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setContentTextView("共" + questionCount + "道题还有"
                + (questionCount - getAnswerCount()) + "道未答");

    }

    /**
     * Loads the paper and sets up the whole screen on success; the mandatory "v" version parameter
     * is Configs.VERSION_V2.
     */
    public void getOtsExamData(String testUserId, String subjectId, String paperId, String testType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("testUserId", testUserId);
        params.put("userId", testUserId);
        params.put("subjectId", subjectId);
        params.put("paperId", paperId);
        params.put("testType", testType);
        // 版本号
        params.put("v", Configs.VERSION_V2);
        RequestParamsUtil.fillUserId(params);

        String action = Urls.OTS_EXAM;

        LoadingProgressDialog.showLoadingProgressDialog(WorkDoActivity.this);
        WepassHttpUtil.sendAsyncPostRequest(action, params, new HttpResponseCallback() {

            @Override
            public void onSuccess(String url, Map<String, String> requestParams, HttpMessage httpMessage,
                                  Object responseObj) {
                LoadingProgressDialog.cancelLoadingDialog();
                // When the base class reports a system error code, it shows its own dialog and
                // nothing is set up.
                if (isSysErrorAndShowDialog(httpMessage.code)) {
                    return;
                }
                mOtsData = (OtsData) responseObj;
                // Every nested level must be present and the question output list non-empty;
                // otherwise the empty-data layout is shown.
                if (mOtsData != null && mOtsData.getPaper() != null && mOtsData.getPaper().getPsOutputDto() != null && mOtsData.getPaper().getPsOutputDto().size() > 0) {
                    OtsPaper otsPaper = mOtsData.getPaper();
                    // The conversion also receives the commit type, so the list it builds can
                    // depend on by-question mode.
                    examTotalList = OtsDataConvert.otsDataConvert2List(otsPaper, paperCommitType);
                    questionCount = examTotalList.size();
                    if (examTotalList.size() == 0) {
                        showNoDataLayout(getResources().getDrawable(R.mipmap.test_null), Html.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>官方QQ群：123456789</font>"));
                        return;
                    }
                    // Appends the sentinel after the real questions, so the commit page is always
                    // last.
                    fragmentexamTotalList.addAll(examTotalList);
                    PaperQuestionEntity question = new PaperQuestionEntity();
                    question.setSubjectType(1000);
                    fragmentexamTotalList.add(question);
                    // One null slot per pager page; the adapter fills them in getItem.
                    mFragments = new ArrayList<WorkDoBaseFragment>(questionCount + 1);
                    for (int i = 0; i < questionCount + 1; i++) {
                        mFragments.add(null);
                    }
                    subjectPagerAdapter = new SubjectPagerAdapter(getSupportFragmentManager());
                    mViewPager.setAdapter(subjectPagerAdapter);
                    mTvSubject.setText(examTotalList.get(0).getQuestiontypename());
                    // First-page label; the span covers only index 0, the single digit "1".
                    String pagePosition = "<font color=\"#4CB8FC\">" + 1 + "</font>/" + questionCount;
                    SpannableString span = new SpannableString(Html.fromHtml(pagePosition));
                    span.setSpan(new RelativeSizeSpan(1.5f), 0, 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvPage.setText(span);
                    // The grouping is built from the same entity objects, so answers entered in
                    // the fragments show up in the counts and the score.
                    mExamMap = getSplitPaperEntityList(examTotalList);
                    // A saved font size overrides the default of 19 and is applied to the
                    // fragments already created.
                    fontSize = preference.getFloat("work_do_text_size", fontSize);
                    setFontSize(fontSize);
                    // The timer starts from zero only once the paper has loaded.
                    timeChronometer.setBase(SystemClock.elapsedRealtime());
                    timeChronometer.start();
                } else {
                    showNoDataLayout(getResources().getDrawable(R.mipmap.test_null), Html.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>官方QQ群：123456789</font>"));
                }
            }

            @Override
            public void onFailure(String url, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                // On failure, only a log entry is written; the pager stays empty.
                Log.i("WorkDo", "testOts_exam -- onFailure:" + message.code + message.message);
            }
        }, OtsData.class);

    }

    /**
     * 获取作答题数
     */
    private int getAnswerCount() {
        int answerCount = 0;
        // A composite counts once, as in questionCount: once one of its parts is answered, the
        // other parts (same group, same number) are skipped.
        Set<String> compositesCounted = new java.util.HashSet<String>();
        for (String key : mExamMap.keySet()) {
            List<PaperQuestionEntity> questionList = mExamMap.get(key);
            // Each entry's own type decides how it is counted.
            for (PaperQuestionEntity questionEntity : questionList) {
                int subjectType = questionEntity.getSubjectType();
                // A composite counts once: after one of its parts is counted, the other parts with
                // the same group and number are skipped. For example, a composite with an answered
                // single-choice part and an essay part adds 1 in total.
                if (questionEntity.getIsComposite() == 1 && compositesCounted.contains(key + questionEntity.getNumber())) {
                    continue;
                }
                int countedBefore = answerCount;
                if (subjectType == QuestionTypeEnum.SingleSelection.getValue()
                        || subjectType == QuestionTypeEnum.MultiSelection.getValue()
                        || subjectType == QuestionTypeEnum.Judgement.getValue()) {// 单选||多选||判断
                    List<PaperOptionEntity> options = questionEntity.getOptions();
                    for (PaperOptionEntity option : options) {
                        if (option.isChecked()) {
                            answerCount++;
                            break;
                        }
                    }
                } else if (subjectType == QuestionTypeEnum.EssayQuestion.getValue()) {
                    if (StringUtil.isNotEmpty(questionEntity.getUserShortAnswer())) {
                        answerCount++;
                    }
                } else if (subjectType == QuestionTypeEnum.BlankFilling.getValue()) {
                    // A blank-filling question counts if the user's map has entries, or if a
                    // previously saved map exists, even an empty one.
                    if (questionEntity.getUserBlankFillingAnswer() != null
                            && questionEntity.getUserBlankFillingAnswer().size() != 0) {
                        answerCount++;
                    } else if (questionEntity.getPreUserBlankFillingAnswer() != null) {
                        answerCount++;
                    }
                }
                // The composite is marked only when this part actually raised the count, so an
                // unanswered first part does not block a later answered part.
                if (answerCount > countedBefore && questionEntity.getIsComposite() == 1) {
                    compositesCounted.add(key + questionEntity.getNumber());
                }
            }
        }
        return answerCount;
    }

    /**
     * 计算试卷分数
     */
    private void computePaperScore() {
        score = 0;
        rightCount = 0;
        for (String key : mExamMap.keySet()) {
            List<PaperQuestionEntity> questionList = mExamMap.get(key);
            for (int i = 0; i < questionList.size(); i++) {
                PaperQuestionEntity question = questionList.get(i);
                int subjectType = question.getSubjectType();

                if (subjectType == QuestionTypeEnum.SingleSelection.getValue()
                        || subjectType == QuestionTypeEnum.MultiSelection.getValue()
                        || subjectType == QuestionTypeEnum.Judgement.getValue()) {// 单选||多选||判断
                    boolean isRight = true;
                    for (int j = 0; j < question.getOptions().size(); j++) {
                        PaperOptionEntity option = question.getOptions().get(j);
                        // The letter comes from the option's position, with judgement and choice
                        // using separate WepassConstant tables. A question is right only if its
                        // checked options are exactly those whose letters appear in the solution.
                        // For example, with letters for options 0 and 2 in the solution, checking
                        // 0 and 2 is right, and checking only 0 is wrong.
                        String letter = subjectType == QuestionTypeEnum.Judgement.getValue() ? WepassConstant.JUDGE_OPTION_LETTER[j] : WepassConstant.OPTIONLETTER[j];
                        if (StringUtil.isEmpty(question.getSolution())) {
                            isRight = false;
                            continue;
                        }
                        if (question.getSolution().contains(letter)) {
                            if (!option.isChecked()) {
                                isRight = false;
                            } else {
                                continue;
                            }
                        } else {
                            if (option.isChecked()) {
                                isRight = false;
                            } else {
                                continue;
                            }
                        }
                    }
                    // The verdict is stored on the entity, so the JSON sent to the answer sheet
                    // carries it.
                    question.setRight(isRight);
                    if (isRight) {
                        score += question.getScore();
                        rightCount++;
                    }
                } else if (subjectType == QuestionTypeEnum.BlankFilling.getValue()) {// 填空
                    // OtsUtils is asked twice, once to store the verdict and once to decide
                    // whether the score is added.
                    question.setRight(OtsUtils.computeBlankFillingIsRight(question));
                    if (OtsUtils.computeBlankFillingIsRight(question)) {
                        score = score + question.getScore();
                        rightCount++;
                    }
                }
            }
        }
        finalScore = score;
    }

    /**
     * Groups questions by type name, keeping first-seen order. A composite is replaced by its
     * parts, each of which takes the composite's number and type name, is marked as a composite
     * part, and gets its 1-based position in the group.
     */
    private LinkedHashMap<String, List<PaperQuestionEntity>> getSplitPaperEntityList(
            List<PaperQuestionEntity> examTotalList) {
        LinkedHashMap<String, List<PaperQuestionEntity>> splitPaperEntityMap = new LinkedHashMap<String, List<PaperQuestionEntity>>();
        if (examTotalList.size() <= 0 || examTotalList == null) {
            return splitPaperEntityMap;
        }
        for (int i = 0; i < examTotalList.size(); i++) {
            List<PaperQuestionEntity> questions = null;
            PaperQuestionEntity question = examTotalList.get(i);
            if (question.getSubjectType() == QuestionTypeEnum.Composite.getValue()) {// 综合题
                List<PaperQuestionEntity> subquestions = question.getSubquestionList();
                String key = question.getQuestiontypename();
                for (int j = 0; j < subquestions.size(); j++) {
                    if (splitPaperEntityMap.containsKey(key)) {
                        questions = splitPaperEntityMap.get(key);
                    } else {
                        questions = new ArrayList<PaperQuestionEntity>();
                        splitPaperEntityMap.put(key, questions);
                    }
                    questions.add(subquestions.get(j));
                    // Index is the part's 1-based place in its group; for example, three parts
                    // added to an empty group get 1, 2 and 3.
                    subquestions.get(j).setIndex(questions.size());
                    subquestions.get(j).setNumber(question.getNumber());
                    subquestions.get(j).setQuestiontypename(question.getQuestiontypename());
                    subquestions.get(j).setIsComposite(1);
                }
            } else {
                String key = question.getQuestiontypename();
                if (splitPaperEntityMap.containsKey(key)) {
                    questions = splitPaperEntityMap.get(key);
                    questions.add(question);
                } else {
                    questions = new ArrayList<PaperQuestionEntity>();
                    questions.add(question);
                    splitPaperEntityMap.put(key, questions);
                }
            }

            // A plain question gets its 1-based position in its group. A composite gets the group
            // size after its parts were added, or 0 when it has no parts, because questions is
            // then still null.
            question.setIndex(questions == null ? 0 : questions.size());
        }
        return splitPaperEntityMap;
    }

    /**
     * Turns chronometer text of the form "MM:SS" or "H:MM:SS" back into a Chronometer base. For
     * example, "01:02:03" is 3723000 ms, so the result is now minus 3723000. Text with any other
     * number of fields gives 0 ms, so the timer restarts at zero; a non-numeric field throws
     * NumberFormatException.
     */
    protected long convertStrTimeToLong(String timeText) {

        long sec = 0;

        String[] split = timeText.split(":");
        if (split.length == 2) {

            sec = (Integer.parseInt(split[0]) * 1000 * 60) + (Integer.parseInt(split[1]) * 1000);
        } else if (split.length == 3) {

            sec = (Integer.parseInt(split[0]) * 1000 * 60 * 60) + (Integer.parseInt(split[1]) * 1000 * 60)
                    + (Integer.parseInt(split[2]) * 1000);
        }

        return SystemClock.elapsedRealtime() - sec;
    }

    /**
     * 清空答案开关
     */
    private void clearAnswerExam() {
    }

}
