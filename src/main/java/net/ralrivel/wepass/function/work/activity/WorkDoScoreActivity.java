/*
 * Shows the result page after a homework or exam attempt. It reads the paper's questions (JSON
 * grouped by question type name), the answers, the score and the counts from the launching Intent,
 * and regrades choice questions against their solution letters. It then collects wrong questions
 * and all questions into two maps and renders one section, with a button grid, per question type.
 * initView must run before initData, and initData may post the result to the server unless the
 * Intent carries "isComplete". Leaving through the back key or the header back button goes through
 * ScoreGiftUtil, which may show a score dialog whose dismissal callback finishes the activity.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.entity.po.OtsQuestionAnswer;
import net.ralrivel.wepass.function.main.widget.ScoreDialog;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.ScoreGiftUtil;

/**
 * 作业做完后得分页面
 */
public class WorkDoScoreActivity extends MainframeActivity implements
        View.OnClickListener, ScoreDialog.ScoreDialogListener {
    /**
     * Copy of the incoming map; LinkedHashMap keeps the JSON's type order, so sections are built
     * in that order.
     */
    private LinkedHashMap<String, List<PaperQuestionEntity>> mExamMap;
    /**
     * Every single, multi, judgement, essay and blank-filling question, regrouped by question type
     * name; sent to the parse screen in "all" mode.
     */
    private LinkedHashMap<String, List<PaperQuestionEntity>> mAllExamMap = new LinkedHashMap<String, List<PaperQuestionEntity>>();
    /**
     * Wrong choice and blank-filling questions plus every essay question, grouped by question type
     * name; sent to the parse screen in "error" mode.
     */
    private LinkedHashMap<String, List<PaperQuestionEntity>> errorExamMap = new LinkedHashMap<String, List<PaperQuestionEntity>>();
    private TextView exampleTitleTv;// 试卷名
    private TextView scoreTv;// 分数
    private Button errorQuestionParse;// 错题解析
    private Button allQuestionParse;// 全题解析
    private LinearLayout mDivSubjects;
    private LinearLayout mLayoutBack;
    /**
     * Taken from the Intent; shown truncated to an int and uploaded as its float string.
     */
    private float score = 0.0f;
    private float finalScore = 0.0f;
    private List<OtsQuestionAnswer> answerList;
    private int answerCount = 0;
    private int rightCount = 0;
    private int questionCount = 0;
    private String mPaperTitle;
    private String studentTestActivityScoreId;
    private String answerPaperRecordId;
    private String paperId;
    private int testType;// 是否是考试 1:是，0:否
    private int scoreType;// 考试/作业
    private String json;
    private String userId;
    private int enterType;// 考试/作业的类型

    /**
     * Created in onCreate after initData; both back paths ask it whether a score dialog must be
     * shown before finishing.
     */
    private ScoreGiftUtil scoreGiftUtil;
    public static final int PARSE_ERROR = 0;
    public static final int PARSE_ALL = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData writes to scoreTv and exampleTitleTv and inflates sections into mDivSubjects,
        // so the views must be looked up first.
        initView();
        initData();
        // On a gift-score error, a system error code shows its dialog and keeps the page open; any
        // other code closes the page.
        scoreGiftUtil = new ScoreGiftUtil(this, new ScoreGiftUtil.GetScoreError() {
            @Override
            public void getScoreErrorListener(int error) {
                if (isSysErrorAndShowDialog(error)) {
                    return;
                } else {
                    finish();
                }
            }
        });
        // Sent after initData so answerCount already holds the Intent's value for receivers of
        // this action.
        Intent intent = new Intent();

        intent.setAction("broadcast.work.do.finish.action");
        intent.putExtra("answerCount", answerCount);

        WepassApplication.getInstance().sendBroadcast(intent);
    }

    private void initView() {
        setContentView(R.layout.work_do_score);
        // The base activity's header is hidden; this layout supplies its own back area.
        mLayoutHeaderRootView.setVisibility(View.GONE);
        mLayoutBack = (LinearLayout) findViewById(R.id.layout_back);
        mLayoutBack.setOnClickListener(this);

        // 在这里确定了展示题目的位置
        mDivSubjects = (LinearLayout) findViewById(R.id.work_do_score_div_subjects);

        errorQuestionParse = (Button) findViewById(R.id.error_question_parse);
        errorQuestionParse.setOnClickListener(this);
        allQuestionParse = (Button) findViewById(R.id.all_question_parse);
        allQuestionParse.setOnClickListener(this);
        scoreTv = (TextView) findViewById(R.id.score_tv);
        exampleTitleTv = (TextView) findViewById(R.id.example_title_tv);
        exampleTitleTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Same flow as the back key: when ScoreGiftUtil wants a dialog and getScoreGift() is
        // false, this activity becomes the dialog listener and gift info is requested;
        // onDismissListener then finishes. Otherwise the page closes at once.
        if (v.getId() == mLayoutBack.getId()) {
            if (scoreGiftUtil.checkIsShowDialog()) {
                if (scoreGiftUtil.getScoreGift()) {
                    finish();
                } else {
                    scoreGiftUtil.getScoreDialog().setScoreDialogListener(this);
                    scoreGiftUtil.getScoreGiftInfo();
                }
            } else {
                finish();
            }
        } else if (v.getId() == errorQuestionParse.getId()) {
            // Empty when every choice and blank-filling question was right and the paper has no
            // essay questions.
            if (errorExamMap == null || errorExamMap.isEmpty()) {
                Toast.makeText(this, "亲，没有做错的题目", Toast.LENGTH_SHORT).show();
                return;
            }

            // 错题解析
            Intent intent = new Intent(this, WorkDoErrorAndAllParseActivity.class);
            intent.putExtra("Type", "error");
            intent.putExtra("paperTitle", mPaperTitle);
            // The map is passed as JSON; the receiving screen uses "Type" to pick error or all
            // mode.
            intent.putExtra("examMap", GsonUtils.toJson(errorExamMap));
            startActivity(intent);
        } else if (v.getId() == allQuestionParse.getId()) {

            if (mAllExamMap == null || mAllExamMap.isEmpty()) {
                Toast.makeText(this, "亲，没有解析的题目", Toast.LENGTH_SHORT).show();
                return;
            }

            // 全题解析
            Intent intent = new Intent(this, WorkDoErrorAndAllParseActivity.class);
            intent.putExtra("paperTitle", mPaperTitle);
            intent.putExtra("Type", "all");
            intent.putExtra("examMap", GsonUtils.toJson(mAllExamMap));
            startActivity(intent);

        } else if (v.getId() == exampleTitleTv.getId()) {
            // Pops a dialog with the full paper title, anchored to the title view's position.
            PaperTitleDialog.Builder customBuilder = new PaperTitleDialog.Builder(this);
            customBuilder.setPaperTitleName(mPaperTitle);
            PaperTitleDialog dialog = customBuilder.create();
            dialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams a = dialog.getWindow().getAttributes();
            dialog.getWindow().setGravity(Gravity.TOP);
            //获取TextView的坐标
            int location1[] = new int[2];
            exampleTitleTv.getLocationInWindow(location1);
            // With Gravity.TOP, y is an offset from the window top. If the title's top is at 120px
            // and 5dp is 10px at density 2, the dialog starts at 130px.
            a.y = location1[1] + AndroidUtils.dip2px(this, 5);
            dialog.getWindow().setAttributes(a);
            dialog.show();
        }
    }

    private void initData() {
        scoreType = getIntent().getIntExtra("type", 0);

        testType = getIntent().getIntExtra("testType", 0);

        final TypeToken<LinkedHashMap<String, List<PaperQuestionEntity>>> mAllTempList =
                new TypeToken<LinkedHashMap<String, List<PaperQuestionEntity>>>() {
                };
        // The anonymous TypeToken keeps the generic type, so Gson can build lists of
        // PaperQuestionEntity instead of raw maps.
        LinkedHashMap<String, List<PaperQuestionEntity>> tempMap
                = GsonUtils.fromJson(getIntent().getStringExtra("examMap"), mAllTempList);

        mExamMap = new LinkedHashMap<String, List<PaperQuestionEntity>>();
        mExamMap.putAll(tempMap);

        // Unchecked cast; the sender must put a serializable list of OtsQuestionAnswer under this
        // key.
        answerList = (List<OtsQuestionAnswer>) getIntent().getSerializableExtra("answerList");

        studentTestActivityScoreId = getIntent().getStringExtra("studentTestActivityScoreId");
        answerPaperRecordId = getIntent().getStringExtra("answerPaperRecordId");

        mPaperTitle = getIntent().getStringExtra("paperTitle");
        exampleTitleTv.setText(mPaperTitle);

        score = getIntent().getFloatExtra("score", (float) 0);

        // The cast truncates, so a score of 87.9 shows as "87".
        int intValue = (int) score;
        scoreTv.setText(String.valueOf(intValue));

        // 将用户的Id取出来
        userId = UserManager.getInstance().getCurrentUserId();

        // 获取作业/考试ID
        paperId = getIntent().getStringExtra("paperId");

        // 获取最终得分
        finalScore = getIntent().getFloatExtra("finalScore", 0.0f);

        // 从上个页面获取数据
        answerCount = getIntent().getIntExtra("answerCount", 0);
        rightCount = getIntent().getIntExtra("rightCount", 0);
        questionCount = getIntent().getIntExtra("questionCount", 0);

        // 从前一个页面获取学习类型
        enterType = getIntent().getIntExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());

        // 未标记完成时提交OTS成绩
        if (!getIntent().hasExtra("isComplete")) {
            // Runs after paperId, userId, score, finalScore and the counts are read, because the
            // request uses all of them.
            eductionOtsResult();
        }

        // Shared across all sections, so numbering continues between types: two wrong
        // single-choice questions followed by an essay give the essay number 3.
        int errorNumber = 0;
        for (Iterator<String> iterator = mExamMap.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            List<PaperQuestionEntity> tempList = mExamMap.get(key);

            for (int j = 0; j < tempList.size(); j++) {
                PaperQuestionEntity questionEntity = tempList.get(j);
                int subjectType = questionEntity.getSubjectType();
                if (subjectType == QuestionTypeEnum.SingleSelection.getValue()
                        || subjectType == QuestionTypeEnum.MultiSelection.getValue()
                        || subjectType == QuestionTypeEnum.Judgement.getValue()) {
                    // Starts as right; any option that disagrees with the solution, or an empty
                    // solution, turns it false. With no options the loop never runs and the
                    // question stays right.
                    boolean isRight = true;
                    // 单选题，多选题，判断题
                    List<PaperOptionEntity> oList = questionEntity.getOptions();
                    // Option x is matched to a letter by position, and judgement questions use
                    // their own letter table.
                    for (int x = 0; x < oList.size(); x++) {
                        PaperOptionEntity optionEntity = oList.get(x);
                        String optionLetter;
                        if (subjectType == QuestionTypeEnum.Judgement.getValue()) {
                            optionLetter = WepassConstant.JUDGE_OPTION_LETTER[x];
                        } else {
                            optionLetter = WepassConstant.OPTIONLETTER[x];
                        }
                        // The solution is tested with contains on the letter. With solution "AC",
                        // checking A and C is right; also checking B, or leaving C unchecked,
                        // makes it wrong.
                        if (!StringUtil.isEmpty(questionEntity.getSolution())) {
                            if (questionEntity.getSolution().contains(optionLetter)) {// 正确答案
                                if (!optionEntity.isChecked()) {
                                    isRight = false;
                                }
                            } else {
                                if (optionEntity.isChecked()) {
                                    isRight = false;
                                }
                            }
                        } else {
                            isRight = false;
                        }
                    }
                    // Stored on the entity, which is shared with the grid adapter, so the colours
                    // below use this result.
                    questionEntity.setRight(isRight);
                    if (!isRight) {
                        putErrorExampleList2ErrorMap(questionEntity);
                        // 给此错题编号
                        errorNumber += 1;
                        questionEntity.setErrorNumber(String.valueOf(errorNumber));
                    }
                    putExampleList2AllExamMap(questionEntity);
                } else if (subjectType == QuestionTypeEnum.EssayQuestion.getValue()) {//问答题
                    //只要做过了 对错无所谓
                    putErrorExampleList2ErrorMap(questionEntity);
                    putExampleList2AllExamMap(questionEntity);
                    // 给此错题编号
                    errorNumber += 1;
                    questionEntity.setErrorNumber(String.valueOf(errorNumber));
                } else if (subjectType == QuestionTypeEnum.BlankFilling.getValue()) {
                    //填空题
                    PaperQuestionEntity questionEntity2 = tempList.get(j);
                    if (!questionEntity2.isRight()) {
                        //做错了的才加入错题列表
                        putErrorExampleList2ErrorMap(questionEntity2);
                        // 给此错题编号
                        errorNumber += 1;
                        questionEntity2.setErrorNumber(String.valueOf(errorNumber));
                    }
                    putExampleList2AllExamMap(questionEntity2);
                }
            }
            // 构建成绩单的题目列表
            View.inflate(this, R.layout.work_do_score_item, mDivSubjects);
            // 获得最后一个加入View的布局
            RelativeLayout tv = (RelativeLayout) mDivSubjects
                    .getChildAt(mDivSubjects.getChildCount() - 1);
            TextView subjectType = (TextView) tv
                    .findViewById(R.id.work_do_score_item_tv_subjecttype);
            // The section header takes the first question's type name, so each list in the map
            // must be non-empty.
            subjectType.setText(tempList.get(0).getQuestiontypename());
            GridView gdSubject = (GridView) tv.findViewById(R.id.work_do_score_item_gv_subjects);
            // The adapter holds the same entity objects that were just graded and numbered.
            WorkDoScoreAdapter subjectAdapter = new WorkDoScoreAdapter(this, tempList);
            gdSubject.setAdapter(subjectAdapter);
        }
    }

    /**
     * Adds the question to its type's list, creating the list on first use; key order follows
     * first insertion.
     */
    private void putExampleList2AllExamMap(PaperQuestionEntity questionEntity) {
        String questionTypeName = questionEntity.getQuestiontypename();
        if (mAllExamMap.containsKey(questionTypeName)) {
            mAllExamMap.get(questionTypeName).add(questionEntity);
        } else {
            List<PaperQuestionEntity> tList = new ArrayList<PaperQuestionEntity>();
            tList.add(questionEntity);
            mAllExamMap.put(questionTypeName, tList);
        }
    }

    /**
     * 按题型名称把错题加入errorExamMap：已有该题型则追加，否则新建列表
     *
     * @param questionEntity
     */
    private void putErrorExampleList2ErrorMap(PaperQuestionEntity questionEntity) {
        String questionTypeName = questionEntity.getQuestiontypename();
        if (errorExamMap.containsKey(questionTypeName)) {
            errorExamMap.get(questionTypeName).add(questionEntity);
        } else {
            List<PaperQuestionEntity> tList = new ArrayList<PaperQuestionEntity>();
            tList.add(questionEntity);
            errorExamMap.put(questionTypeName, tList);
        }
    }

    /**
     * True when at least one option is checked; the adapter uses it to tell a wrong answer from an
     * unanswered question.
     */
    public boolean isAnswer(List<PaperOptionEntity> oList) {
        for (PaperOptionEntity oEntity : oList) {
            if (oEntity.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds form parameters from the Intent values, shows a loading dialog and posts them
     * asynchronously. On success, only a system error code is acted on; a failure is just logged.
     * examType carries testType.
     */
    private void eductionOtsResult() {
        Map<String, String> params = new HashMap<>();
        params.put("examId", paperId);
        params.put("userId", userId);
        params.put("score", String.valueOf(score));
        params.put("finalScore", String.valueOf(finalScore));
        params.put("answerCount", String.valueOf(answerCount));
        params.put("rightCount", String.valueOf(rightCount));
        params.put("questionCount", String.valueOf(questionCount));
        params.put("examType", "" + testType);
        RequestParamsUtil.fillUserId(params);

        Log.i("ljn", "eductionOtsResult: " + params.toString());
        // Both callbacks cancel this dialog, so it closes whether the request succeeds or fails.
        LoadingProgressDialog.showLoadingProgressDialog(WorkDoScoreActivity.this);
        WepassHttpUtil.sendAsyncPostRequest(Urls.OTS_RESULT, params, new HttpResponseCallback<Object>() {
            @Override
            public void onSuccess(String response, Map<String, String> responseHeaders, HttpMessage httpMessage, Object data) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(httpMessage.code)) {
                    return;
                }
            }

            @Override
            public void onFailure(String response, HttpMessage httpMessage) {
                LoadingProgressDialog.cancelLoadingDialog();
                Log.i("ljn", "education.ots.result -- onFailure:" + httpMessage.toString());
            }
        }, Object.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish only happens through the
        // gift-dialog flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (scoreGiftUtil.checkIsShowDialog()) {
                if (scoreGiftUtil.getScoreGift()) {
                    finish();
                } else {
                    scoreGiftUtil.getScoreDialog().setScoreDialogListener(this);
                    scoreGiftUtil.getScoreGiftInfo();
                }
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * One grid cell per question, labelled with its index and coloured by state; each cell's tag
     * holds its position for the click handler.
     */
    private class WorkDoScoreAdapter extends BaseAdapter implements View.OnClickListener {
        private Context sContext;
        private List<PaperQuestionEntity> sList;
        /**
         * Overwritten on every getView call and only read within that call.
         */
        private int sSubjectType;

        public WorkDoScoreAdapter(Context context, List<PaperQuestionEntity> list) {
            this.sContext = context;
            this.sList = list;
        }

        @Override
        public int getCount() {
            return sList.size();
        }

        @Override
        public Object getItem(int position) {
            return sList.get(position);
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PaperQuestionEntity sQuestionEntity = sList.get(position);
            // Recycled views are reused, and the text, tag and listener are reset on each call so
            // a recycled cell points at its new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(sContext).inflate(
                        R.layout.work_do_score_grid_item, null);
            }
            Button btn = (Button) convertView.findViewById(R.id.work_do_score_grid_item_btn);
            btn.setText(String.valueOf(sQuestionEntity.getIndex()));
            btn.setTag(position);
            btn.setOnClickListener(this);
            sSubjectType = sQuestionEntity.getSubjectType();

            // Choice questions: right shows the right drawable; wrong with any option checked
            // shows the error drawable; nothing checked shows the unselected style.
            if (sSubjectType == QuestionTypeEnum.SingleSelection.getValue()
                    || sSubjectType == QuestionTypeEnum.MultiSelection.getValue()
                    || sSubjectType == QuestionTypeEnum.Judgement.getValue()) {

                if (sQuestionEntity.isRight()) {
                    btn.setBackgroundResource(R.drawable.work_do_option_right);
                    btn.setTextColor(Color.WHITE);

                } else {
                    if (isAnswer(sQuestionEntity.getOptions())) {
                        btn.setBackgroundResource(R.drawable.work_do_option_error);
                        btn.setTextColor(Color.WHITE);

                    } else {
                        btn.setBackgroundResource(R.drawable.work_do_option_unselected);
                        btn.setTextColor(getResources().getColor(
                                R.color.common_text_color_black_dark));
                    }
                }

            } else if (sSubjectType == QuestionTypeEnum.EssayQuestion.getValue()) {
                // Essay questions count as answered if either the current or the previous short
                // answer is non-empty.
                if (StringUtil.isEmpty(sQuestionEntity.getUserShortAnswer())
                        && TextUtils.isEmpty(sQuestionEntity.getPreUserShortAnswer())) {
                    btn.setBackgroundResource(R.drawable.work_do_option_unselected);
                    btn.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
                } else {
                    btn.setBackgroundResource(R.drawable.tip_num_shape);
                    btn.setTextColor(Color.WHITE);
                }
            } else if (sSubjectType == QuestionTypeEnum.BlankFilling.getValue()) {
                PaperQuestionEntity paperQuestionEntity = sList.get(position);
                if (paperQuestionEntity.isRight()) {
                    btn.setBackgroundResource(R.drawable.work_do_option_right);
                    btn.setTextColor(Color.WHITE);
                } else {
                    // Set when any stored blank-filling value is non-empty; a null or empty map
                    // leaves it false.
                    boolean flag = false;

                    HashMap<Integer, String> userBlankFillingAnswer =
                            paperQuestionEntity.getUserBlankFillingAnswer();
                    if (userBlankFillingAnswer != null && userBlankFillingAnswer.size() > 0) {
                        for (String userAnswer : userBlankFillingAnswer.values()) {
                            if (StringUtil.isNotEmpty(userAnswer)) {
                                flag = true;
                                break;
                            }
                        }
                    }

                    /*判断是否进行过预习考试中的交卷操作*/
                    if (flag | paperQuestionEntity.isPreBlankFillingDone()) {
                        if (paperQuestionEntity.isRight()) {
                            btn.setBackgroundResource(R.drawable.work_do_option_right);
                        } else {
                            btn.setBackgroundResource(R.drawable.work_do_option_error);
                        }
                        btn.setTextColor(Color.WHITE);
                    } else {
                        Log.i("ljn", "getView: workDoanswer.........");
                        btn.setBackgroundResource(R.drawable.work_do_option_unselected);
                        btn.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
                    }
                }

            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in getView.
            PaperQuestionEntity sQuestionEntity = sList.get((Integer) v.getTag());
            Intent intent = new Intent(WorkDoScoreActivity.this, WorkDoParseActivity.class);
            intent.putExtra("subjectType", sQuestionEntity.getSubjectType());
            intent.putExtra("paperTitle", mPaperTitle);
            // The whole entity goes as an extra, so PaperQuestionEntity must be Serializable or
            // Parcelable for this overload.
            intent.putExtra("entity",sQuestionEntity);
            startActivity(intent);

        }

    }

    @Override
    public void onDismissListener(int button) {
        switch (button) {
            case 0:
                finish();
                break;
            case 1:
                if (scoreGiftUtil.getGiftList() != null) {
                    scoreGiftUtil.getDiscount(scoreGiftUtil.getGiftList());
                }
                finish();
                break;
        }
    }
}
