/*
 * Shows an answer sheet for a paper whose questions arrive in the intent as JSON, grouped by
 * question type in a LinkedHashMap. initData adds one section per group, each holding a grid of
 * numbered buttons whose colours come from setState: right, wrong, answered or unanswered when
 * grading is shown per question, otherwise only answered or unanswered. The sheet answers its
 * caller through result codes: tapping a number returns RESULT_SUCCESS with that question's index,
 * the commit paths return RESULT_COMMIT, and back finishes without setting a result here.
 * Committing warns first when the caller reports fewer answers than questions.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.manager.UserManager;

/**
 * 答题卡界面
 *
 */
public class WorkDoAnswerSheetActivity extends MainframeActivity implements View.OnClickListener  {

	/**
     * 答题成功
     */
    public static final int RESULT_SUCCESS = 100;
    
    /**
     * 答题失败 
     */
    public static final int RESULT_FAILED = 200;
    
    /**
     * 提交
     */
    public static final int RESULT_COMMIT = 300;
    
    /**
     * 题目总数
     */
    private int questionCount;
    
    /**
     * Answered-question count taken from the caller; it is compared with questionCount before
     * committing.
     */
    private int answerCount = 0;
    
    private int rightCount = 0;
    
    /**
     * 是否是微课的弹题
     */
    private boolean  isLiveFrom;
    
    /**
     * 提交按钮
     */
    private Button mBtnCommit;
    
    /**
     * 内容容器
     */
    private LinearLayout mDivSubjects;
    
    /**
     * 弹窗
     */
    private CommenUseAlertDialog mAlertDialog;
    
    /**
     * 按题型分组的题目
     */
    private LinkedHashMap<String, List<PaperQuestionEntity>> mExamMap;
    
    /**
     * 试卷id
     */
	private String paperId;
	
	/**
	 *  得分
	 */
	private float score;
	
	/**
	 *  最终得分
	 */
	private float finalScore;
	
	/**
	 *  课程id
	 */
	private String subjectId;
	
	/**
	 * 课程名称
	 */
	private String subjectName;
	
	/**
	 * 试卷名称
	 */
	private String mPaperTitle;
	
	private String studentTestActivityScoreId;
	
	private String answerPaperRecordId;
	
	private int rightCounts;
	
	/**
	 * 进入类型
	 */
	private int enterType;
	
	/**
	 * 测试类型
	 */
	private int testType;
	
	/**
	 * 提交类型
	 */
	private int pageCommitType;
	
	/**
	 * 试卷提交方式
	 * 
	 */
	private int mPageCommitType;

	/**
	 * initView must run first, because initData inflates sections into mDivSubjects, which
	 * initView sets, and the grid adapters read mPageCommitType and isLiveFrom.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
		setHeaderTitle(getString(R.string.answer_sheet));
		setContentView(R.layout.work_do_answer_sheet_activity);
		mDivSubjects = (LinearLayout) findViewById(R.id.work_do_answer_sheet_div_subjects);
		mBtnCommit = (Button) findViewById(R.id.btn_commit);
		Button again = (Button)findViewById(R.id.again);
        LinearLayout ll_choose = (LinearLayout)findViewById(R.id.work_do_answer_choose);
        LinearLayout ll_again = (LinearLayout)findViewById(R.id.commit_ll);
        Button questionCommit = (Button) findViewById(R.id.question_commit);
		again.setOnClickListener(this);
		questionCommit.setOnClickListener(this);
		mBtnCommit.setOnClickListener(this);
		// This defaults to the per-question mode when the extra is missing, whereas pageCommitType
		// in initData reads the same extra with a default of 0.
		mPageCommitType = getIntent().getIntExtra("pageCommitType", PageCommitTypeEnum.ByQuestion.getValue());	
		// Any PopTest extra, whatever its value, marks a pop-up test. Such tests never get
		// per-question grading or the work_do_answer_choose row.
		if(getIntent().hasExtra("PopTest"))
			isLiveFrom = true;
		// Per-question mode outside a pop-up test shows the work_do_answer_choose row and relabels
		// the commit button. Every other case shows commit_ll instead.
		if(mPageCommitType == PageCommitTypeEnum.ByQuestion.getValue() && !isLiveFrom){
			ll_choose.setVisibility(View.VISIBLE);
			ll_again.setVisibility(View.GONE);
			mBtnCommit.setText("提交");
		} else {
			ll_choose.setVisibility(View.GONE);
			ll_again.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
	    Intent intent;
		switch (v.getId()) {
		
		case R.id.btn_header_left_default_button: // 返回按钮
			finish();
			break;
        // Again commits at once, skipping the unanswered check, and adds again=true to the result
        // intent.
        case R.id.again:
           intent = new Intent();
           intent.putExtra("again", true);
           commit(intent);
           break;
        case R.id.question_commit:
        	// Both commit buttons share one rule. With questionCount 10 and answerCount 8, the
        	// confirm dialog appears and only its confirm button commits; equal counts commit
        	// directly.
        	if (questionCount > answerCount) {
        		// 弹窗提示
        		showAlertDialog();
        	} else {
        		commit(null);
        	}
        	break;
		case R.id.btn_commit:
			// 提交
			if (questionCount > answerCount) {
				// 弹窗提示
				showAlertDialog();
			} else {
				commit(null);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 强制提交
	 * @param intent
	 */
	private void commit(Intent intent){
		// Only a logged-in user gets RESULT_COMMIT and finishes. Otherwise the current intent goes
		// to the base class's two-argument startActivity, and this screen stays open.
		if (UserManager.getInstance().getCurrentUser() != null) {
			if (null != intent) {
				setResult(RESULT_COMMIT, intent);
			} else {
				setResult(RESULT_COMMIT);
			}
			finish();
		} else {
			startActivity(WorkDoAnswerSheetActivity.this, getIntent());
		}
	}

	/**
	 * 跳转过来的请求数据
	 */
	private void initData() {
		// Most of these extras are only stored. The ones that shape the screen are examMap,
		// answerCount and questionCount, and both counts default to 0.
		paperId = getIntent().getStringExtra("paperId");
		score = getIntent().getFloatExtra("score", 0);
		finalScore = getIntent().getFloatExtra("finalScore", 0);
		subjectId = getIntent().getStringExtra("subjectId");
		subjectName = getIntent().getStringExtra("subjectName");
		studentTestActivityScoreId = getIntent().getStringExtra("studentTestActivityScoreId");
		answerPaperRecordId = getIntent().getStringExtra("answerPaperRecordId");
		rightCounts = getIntent().getIntExtra("rightCount",0);
		enterType = getIntent().getIntExtra("enterType",0);
		testType = getIntent().getIntExtra("testType",0);
		pageCommitType = getIntent().getIntExtra("pageCommitType",0);
		
		// The TypeToken keeps the full generic type, so Gson rebuilds a LinkedHashMap and the
		// sections follow the JSON's group order.
		TypeToken<LinkedHashMap<String, List<PaperQuestionEntity>>> type = new TypeToken<LinkedHashMap<String, List<PaperQuestionEntity>>>(){};
		mExamMap = GsonUtils.fromJson(getIntent().getStringExtra("examMap"), type);
		mPaperTitle = getIntent().getStringExtra("paperTitle");
		answerCount = getIntent().getIntExtra("answerCount", 0);
		questionCount = getIntent().getIntExtra("questionCount", 0);
		// Each group needs at least one question, since its first entry supplies both the section
		// title and the composite flag for the whole grid.
		List<Map.Entry<String, List<PaperQuestionEntity>>> entrieList = new ArrayList<Map.Entry<String,List<PaperQuestionEntity>>>(mExamMap.entrySet());
		for (int i = 0; i < entrieList.size(); i++) {
			List<PaperQuestionEntity> list = entrieList.get(i).getValue();
			// Inflating with mDivSubjects as parent attaches the section to it, so the new section
			// is read back as the container's last child.
			View.inflate(this, R.layout.work_do_answer_sheet_item, mDivSubjects);
			RelativeLayout item = (RelativeLayout) mDivSubjects.getChildAt(mDivSubjects.getChildCount() - 1);
			((TextView)item.findViewById(R.id.work_do_answer_sheet_item_tv_subjecttype)).setText(list.get(0).getQuestiontypename());
			GridView gv = (GridView) item.findViewById(R.id.work_do_answer_sheet_item_gv_subjects);
			WorkDoAnswerSheetAdapter adapter = new WorkDoAnswerSheetAdapter(this, list, list.get(0).getIsComposite());
			gv.setAdapter(adapter);
		}
	}
	
	@Override
    protected void login() {
        // After the base login step this screen closes without setting a result here.
        super.login();
        finish();
    }
	
	/**
	 * 提示弹窗
	 */
	private void showAlertDialog() {
		if (mAlertDialog == null) {
			mAlertDialog = new CommenUseAlertDialog(this);
			mAlertDialog.setTitleTextView(R.string.do_work);
			mAlertDialog.setContentTextView(R.string.commit_tip);
			mAlertDialog.setTwoBtnText(R.string.cancel, R.string.confirm);
			mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
				}
			});
	
			mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
					commit(null);
				}
			});
		}
		mAlertDialog.show();
	}
	
	/**
	 * Adapter for one group's grid. isComposite is the group's flag and decides whether a tap also
	 * reports the position inside the group.
	 */
	private class WorkDoAnswerSheetAdapter extends BaseAdapter {
		
		private Context context;
		private List<PaperQuestionEntity> list;
		private int isComposite;
		
		public WorkDoAnswerSheetAdapter(Context context, List<PaperQuestionEntity> list, int isComposite) {
			this.context = context;
			this.list = list;
			this.isComposite = isComposite;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A recycled view is reused, so each call sets the button's text, tag and click
			// listener afresh for the new position.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.work_do_answer_sheet_grid_item, null);
			}
			
			final PaperQuestionEntity entity = list.get(position);
			Button btn = (Button) view.findViewById(R.id.work_do_answer_sheet_grid_item_btn);
			// The label is the question's index, while the tag is its number minus one, e.g.
			// number 5 gives tag 4. The tag is what a tap returns as index.
			btn.setText(String.valueOf(entity.getIndex()));
			btn.setGravity(Gravity.CENTER);
			btn.setTag(Integer.valueOf(entity.getNumber()) - 1);
			
			// 按题交卷时显示对错，否则只显示是否已作答
            if (mPageCommitType == PageCommitTypeEnum.ByQuestion.getValue() && !isLiveFrom) {
                // Codes 1, 4 and 2 check isRight first (state 1), then any checked option for a
                // wrong answer (state 0), and otherwise unanswered (state 3).
                switch (entity.getSubjectType()) {
                    // 判断题、单选
                    case 1:
                    case 4:
                        if (entity.isRight()) {
                            setState(1, btn);
                        }
                        else if (isAnswer(entity.getOptions())) {
                            setState(0, btn);
                        }
                        else {
                            setState(3, btn);
                        }
                        break;
                    // 多选
                    case 2:
                        if (entity.isRight()) {
                            setState(1, btn);
                        }
                        else if (isAnswer(entity.getOptions())) {
                            setState(0, btn);
                        }
                        else {
                            setState(3, btn);
                        }
                        break;
                    // 填空
                    case 3:
                        if (entity.isRight()) {
                            setState(1, btn);
                        }
                        else {
                            // A fill-in counts as attempted when any stored blank value is
                            // non-empty or isPreBlankFillingDone is set. Attempted but not right
                            // ends as state 0, otherwise state 3.
                            boolean isInputed = false;
                            HashMap<Integer, String> map = entity
                                    .getUserBlankFillingAnswer();
                            if (map != null && map.size() > 0) {
                                for (String s : map.values()) {
                                    if (StringUtil.isNotEmpty(s)) {
                                        isInputed = true;
                                        break;
                                    }
                                }
                            }

                            if (isInputed | entity.isPreBlankFillingDone()) {
                                if (entity.isRight()) {
                                    setState(1, btn);
                                }
                                else {
                                    setState(0, btn);
                                }
                            }
                            else {
                                setState(3, btn);
                            }
                        }
                        break;
                    // 简答
                    case 6:
                        // Short answers are not graded here. Text in either the current or the
                        // earlier answer gives the neutral answered state 2.
                        if (StringUtil.isEmpty(entity.getUserShortAnswer())
                                && TextUtils.isEmpty(entity
                                        .getPreUserShortAnswer())) {
                            setState(3, btn);
                        }
                        else {
                            setState(2, btn);
                        }
                        break;
                    // 复合型
                    case 11:
                        // No setState call is made for composite questions.
                        break;
                    default:
                        break;
                }
            }
            else {
                // Without per-question grading only attempted or not is shown, as state 2 or 3,
                // using the enum values instead of raw codes. Types not listed get no state.
                if (entity.getSubjectType() == QuestionTypeEnum.SingleSelection.getValue() || entity.getSubjectType() == QuestionTypeEnum.MultiSelection.getValue() || entity.getSubjectType() == QuestionTypeEnum.Judgement.getValue()) {
                    if (isAnswer(entity.getOptions())) {
                        setState(2, btn);
                    }
                    else {
                        setState(3, btn);
                    }
                }
                else if (entity.getSubjectType() == QuestionTypeEnum.EssayQuestion.getValue()) {
                    if (StringUtil.isNotEmpty(entity.getUserShortAnswer())) {
                        setState(2, btn);
                    }
                    else {
                        setState(3, btn);
                    }
                }
                else if (entity.getSubjectType() == QuestionTypeEnum.BlankFilling.getValue()) {
                    // Any non-empty blank gives state 2, e.g. blanks {1:"", 2:"x"}. A map holding
                    // only empty values, or a null map, gives 3.
                    if (entity.getUserBlankFillingAnswer() != null) {
                        int state = 3;
                        for (Integer key : entity.getUserBlankFillingAnswer()
                                .keySet()) {
                            if (StringUtil.isNotEmpty(entity
                                    .getUserBlankFillingAnswer().get(key))) {
                                state = 2;
                            }
                        }
                        setState(state, btn);
                    }
                    else {
                        setState(3, btn);
                    }
                }
            }
			
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					// The index comes from the tag set above, not the grid position. childIndex,
					// the position within the group, is added only for composite groups.
					i.putExtra("index", (Integer)(v.getTag()));
					if (isComposite == 1) i.putExtra("childIndex", position);
					setResult(RESULT_SUCCESS, i);
					finish();
				}
			});
			
			return view;
		}
	}
	
	/**
	 * 是否已作答
	 */
	public boolean isAnswer(List<PaperOptionEntity> options) {
		// Returns true as soon as one option is checked. An empty option list counts as
		// unanswered.
		for (PaperOptionEntity tmp : options) {
			if (tmp.isChecked()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * States are 0 wrong, 1 right, 2 answered without grading and 3 unanswered. Any other value
	 * leaves the button unchanged.
	 */
	private void setState(int state, Button b) {
		switch (state) {
		case 0:
			b.setBackgroundResource(R.drawable.work_do_option_error);
			b.setTextColor(getResources().getColor(R.color.color_white));
			break;
		case 1:
			b.setBackgroundResource(R.drawable.work_do_option_right);
			b.setTextColor(getResources().getColor(R.color.color_white));
			break;
		case 2:
			b.setBackgroundResource(R.drawable.tip_num_shape);
			b.setTextColor(Color.WHITE);
			break;
		case 3:
			b.setBackgroundResource(R.drawable.work_do_option_unselected);
			b.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
			break;
		default:
			break;
		}
	}
}
