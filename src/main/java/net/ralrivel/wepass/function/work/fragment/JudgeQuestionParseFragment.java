/*
 * Shows a true/false question after answering, marking the correct option and giving the
 * explanation. newInstance puts the question entity, font size and a flag for whether to show the
 * user's answer into the arguments. onCreateView reads them once, renders the question HTML with
 * URLImageParser images and hands off to setJudgeQuestion. That method builds or reuses one row
 * per option, highlights each option whose letter appears in the solution string, then writes the
 * answer line and the explanation text. Views are inflated once and cached, so later onCreateView
 * calls return the same root.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.URLImageParser;
import net.ralrivel.wepass.Contants;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;

/**
 * @Description: 判断题解析
 */
public class JudgeQuestionParseFragment extends WorkDoBaseFragment {

    private PaperQuestionEntity paperQuestionEntity;

    private View mRootView;

    private LinearLayout mDivOptions;               //选项div

    private TextView mWorkDoParseJudgeQuestion;      //问题

    private TextView mAnswerOption;
    private TextView mAnswerContent;
    /**
     * Read from the arguments in onCreateView; when true, the answer line also shows the user's
     * choice, coloured by whether it was right.
     */
    private boolean mIsContainUserAnswer = false;

    private LayoutInflater mInflater;

    public static JudgeQuestionParseFragment newInstance(PaperQuestionEntity entity, boolean isContainUserAnswer, float textSize) {
        JudgeQuestionParseFragment newFragment = new JudgeQuestionParseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("paperQuestionEntity", entity);
        bundle.putFloat("fontSize", textSize);
        bundle.putBoolean("isContainUserAnswer", isContainUserAnswer);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void setTextSize(float textSize) {
        // Only valid after onCreateView has assigned these views; each option row must hold the
        // parse item text view with this id.
        mWorkDoParseJudgeQuestion.setTextSize(textSize);
        mAnswerOption.setTextSize(textSize);
        mAnswerContent.setTextSize(textSize);
        int size = mDivOptions.getChildCount();
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) mDivOptions.getChildAt(i).findViewById(R.id.work_do_parse_judge_option_list_item_tv_text);
            textView.setTextSize(textSize);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container nothing is built and the view fields stay null.
        if (container == null) {
            return null;
        }
        if (mRootView != null) {
            return mRootView;
        }
        mInflater = inflater;
        mRootView = inflater.inflate(R.layout.work_judge_question_parse_fragment, null);
        mWorkDoParseJudgeQuestion = (TextView) mRootView.findViewById(R.id.work_judge_question_parse_fragment_question);
        mDivOptions = (LinearLayout) mRootView.findViewById(R.id.work_judge_question_parse_fragment_options);
        mAnswerOption = (TextView) mRootView.findViewById(R.id.work_judge_question_parse_fragment_answer_option);
        mAnswerContent = (TextView) mRootView.findViewById(R.id.work_judge_question_parse_fragment_answer_content);

        paperQuestionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");   //接收PaperQuestionEntity
        mIsContainUserAnswer = getArguments().getBoolean("isContainUserAnswer", false);
        float fontSize = getArguments().getFloat("fontSize");

        // Question images load into the question TextView through this parser; the explanation
        // below gets its own parser bound to its own view.
        URLImageParser parser = new URLImageParser(getActivity());
        parser.setView(mWorkDoParseJudgeQuestion);
        mWorkDoParseJudgeQuestion.setTextSize(fontSize);
        mWorkDoParseJudgeQuestion.setText(Html.fromHtml(paperQuestionEntity.getName().trim(), parser, null));
        setJudgeQuestion(fontSize);
        return mRootView;
    }

    private void setJudgeQuestion(float fontSize) {
        List<PaperOptionEntity> list = paperQuestionEntity.getOptions();   //获取题目类中的所有选项
        int childSize = mDivOptions.getChildCount();
        int size = list.size();
        StringBuilder userChoiceAnswer = new StringBuilder();
        mDivOptions.setVisibility(View.VISIBLE);
        // Rebuilds only when the row count does not match the option count, for example two
        // options over zero or three rows; otherwise the existing rows are reused.
        if (childSize == 0 || size != childSize) {
            mDivOptions.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                LinearLayout divItem = (LinearLayout) mInflater.inflate(R.layout.work_do_judge_parse_option_list_item, null);
                mDivOptions.addView(divItem);
            }
        }
        for (int i = 0; i < size; i++) {
            LinearLayout divItem = (LinearLayout) mDivOptions.getChildAt(i);
            TextView option = (TextView) divItem.getChildAt(0);               //ABCD
            TextView text = (TextView) divItem.getChildAt(1);                 //选项

            // Option i counts as correct when the solution string contains the i-th judge letter,
            // so getSolution must be non-null and the letter table needs an entry for each option
            // index. A matching row gets the selected state, the right-answer background and blue
            // text; other rows keep their inflated look.
            if (paperQuestionEntity.getSolution().contains(Contants.JUDGE_OPTION_LETTER[i])) {
                option.setSelected(true);
                option.setBackgroundResource(R.drawable.work_do_parse_right_option_bg);
                text.setTextColor(Color.parseColor("#6492F2"));
            }
            if (list.get(i).isChecked()) {
                userChoiceAnswer.append(Contants.JUDGE_OPTION_LETTER[i]);
            }
            text.setTextSize(fontSize);
            text.setText(Html.fromHtml(list.get(i).getName()));
        }
        // The solution is wrapped in a green font tag and then inserted into the answer string
        // resource by String.format.
        StringBuilder result = new StringBuilder("<font color=\"#80C269\">" + paperQuestionEntity.getSolution() + "</font>");
        Spanned solution;
        if (mIsContainUserAnswer) {
            String userAnwser = paperQuestionEntity.getUserChoiceAnswer();
            // A null or empty answer is shown as the fixed 未选择 label instead.
            if (StringUtil.isEmpty(userAnwser)) {
                userAnwser = "未选择";
            }

            // The colour follows the entity's isRight flag, green when right and red otherwise,
            // rather than a comparison with the solution made here.
            if (paperQuestionEntity.isRight()) {
                userAnwser = new StringBuilder().append("<font color=\"#80C269\">").append(userAnwser).append("</font>").toString();
            } else {
                userAnwser = new StringBuilder().append("<font color=\"#EB6877\">").append(userAnwser).append("</font>").toString();
            }
            solution = Html.fromHtml(String.format(getString(R.string.study_work_answer_option), result.toString()) + "<br>我的答案：" + userAnwser);
        } else {
            // String.format's %s calls toString on the StringBuilder, so this branch produces the
            // same solution text as the one above, without the user's answer.
            solution = Html.fromHtml(String.format(getString(R.string.study_work_answer_option), result));
        }
        URLImageParser parser2 = new URLImageParser(getActivity());
        parser2.setView(mAnswerContent);

        mAnswerOption.setText(solution);
        // The explanation is trimmed and parsed as HTML, with its images loaded into
        // mAnswerContent by parser2.
        mAnswerContent.setText(Html.fromHtml(paperQuestionEntity.getParse().trim(), parser2, null));
    }
}
