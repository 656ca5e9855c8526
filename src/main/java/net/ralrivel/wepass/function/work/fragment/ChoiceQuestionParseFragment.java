/*
 * Shows the worked solution for one question: the stem, and for choice types a lettered option
 * list with the correct letters highlighted, a correct-answer line, optionally the user's own
 * answer, and the explanation text. newInstance packs the question, font size and show-user-answer
 * flag into the arguments. onCreateView reads them back, renders the stem, then either fills the
 * option rows through setChoiceQuestion or hides them through setOtherQuestion. The views found
 * during the build are kept in fields, and setTextSize resizes them in place afterwards.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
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
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.widget.LinkMovementMethodExt;
import net.ralrivel.wepass.function.work.widget.LinkMovementMethodHandler;
import net.ralrivel.wepass.function.work.widget.MImageGetter;

/**
 * 选择题解析
 */
public class ChoiceQuestionParseFragment extends WorkDoBaseFragment{
    /**
     * Captured in onAttach and passed to every LinkMovementMethodHandler built for the stem and
     * the options.
     */
    private Activity activity;
    
    /**
     * Built once; a later onCreateView returns this same view instead of inflating again.
     */
    private View mRootView;
    private PaperQuestionEntity paperQuestionEntity;
    // 是否显示用户答案
    private boolean mIsContainUserAnswer = false;
    private LayoutInflater mInflater;
    private int mMainColor;
    private int mRightAnswerColor;
    
    // 选择题题目
    private TextView mWorkDoChoiceQuestion;
    // 选择题选项content
    private LinearLayout divOptions;
    // 选择题答案option 
    private TextView mAnswerOption;
    // 题目解析content
    private TextView mAnswerContent;
    // 题目类型
    private Integer mQuestionType;

    /**
     * These argument keys must match the ones onCreateView reads; fontSize sets the stem and
     * option text size when the views are first built.
     */
    public static ChoiceQuestionParseFragment newInstance(PaperQuestionEntity paperQuestionEntity, boolean isContainUserAnswer, float fontSize) {
        ChoiceQuestionParseFragment bsf = new ChoiceQuestionParseFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", paperQuestionEntity);
        args.putFloat("fontSize", fontSize);
        args.putBoolean("isContainUserAnswer", isContainUserAnswer);
        bsf.setArguments(args);
        return bsf;
    }
    
    @Override
    public void setTextSize(float fontSize) {
        mWorkDoChoiceQuestion.setTextSize(fontSize);
        mAnswerOption.setTextSize(fontSize);
        mAnswerContent.setTextSize(fontSize);
        for (int i = 0;i < divOptions.getChildCount();i++) {
            TextView tvText = (TextView) divOptions.getChildAt(i).findViewById(R.id.work_do_parse_option_list_item_tv_text);
            tvText.setTextSize(fontSize);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no parent container nothing is built and the fragment has no view.
        if (container == null) {
            return null;
        }
        if (mRootView != null) {
            return mRootView;
        }
        // The main color marks correct options and a correct user answer; the right-answer color
        // wraps the solution text.
        mMainColor = getResources().getColor(R.color.main_color);
        mRightAnswerColor = getResources().getColor(R.color.common_right_answer_color);
        mInflater = inflater;
        
        mRootView = inflater.inflate(R.layout.work_choice_question_parse_fragment, null);
        // 选择题题目
        mWorkDoChoiceQuestion = (TextView) mRootView.findViewById(R.id.work_choice_question_parse_fragment_question);
        // 选择题选项
        divOptions = (LinearLayout) mRootView.findViewById(R.id.work_choice_question_parse_fragment_options);
        // 选择题答案option 
        mAnswerOption = (TextView) mRootView.findViewById(R.id.work_choice_question_parse_fragment_answer_option);
       // 题目解析content
        mAnswerContent = (TextView) mRootView.findViewById(R.id.work_choice_question_parse_fragment_answer_content);
        paperQuestionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        mIsContainUserAnswer = getArguments().getBoolean("isContainUserAnswer", false);
        float fontSize = getArguments().getFloat("fontSize");
        // The subject type decides below whether an option list is shown: types 1 and 2 get one,
        // and any other value hides it.
        mQuestionType = paperQuestionEntity.getSubjectType();
        
        URLImageParser mqimageParser = new URLImageParser(getActivity());
        mqimageParser.setView(mWorkDoChoiceQuestion);
        // 选择题题目
        mWorkDoChoiceQuestion.setTextSize(fontSize);
        // An empty stem hides the question view entirely rather than leaving a blank line.
        if(StringUtil.isEmpty(paperQuestionEntity.getName())){
            mWorkDoChoiceQuestion.setVisibility(View.GONE);
            
        }else{
            String questionTxt = paperQuestionEntity.getName();
            // Paragraph tags are stripped so Html.fromHtml does not add the paragraph spacing it
            // renders for them, and trim drops surrounding whitespace.
            questionTxt = questionTxt.replace("<p>", "");
            questionTxt = questionTxt.replace("</p>", "");
            questionTxt = questionTxt.trim();
            MImageGetter mqimgGetter = new MImageGetter(mWorkDoChoiceQuestion, WepassApplication.getInstance());
            mWorkDoChoiceQuestion.setText(Html.fromHtml(questionTxt, mqimgGetter, null));
            final LinkMovementMethodHandler method = new LinkMovementMethodHandler(this.activity);
            mWorkDoChoiceQuestion.setMovementMethod(LinkMovementMethodExt.getInstance(method, ImageSpan.class));
        }
 
        switch (mQuestionType) {
        case 1:
            setChoiceQuestion(fontSize);
        case 2:
            setChoiceQuestion(fontSize);
            break;

        default:
            setOtherQuestion();
            break;
        }
        return mRootView;
    }
    
    /**
     * 设置选择题的显示
     */
    private void setChoiceQuestion(float fontSize) {
        // The question must carry a non-null option list, since its size drives both the row count
        // and the loop below.
        List<PaperOptionEntity> options = paperQuestionEntity.getOptions();
        int optionsRadioGroupChildCount = divOptions.getChildCount();
        int optionsCount = options.size();
        
        StringBuilder stringBuilder = new StringBuilder();
        divOptions.setVisibility(View.VISIBLE);
        // Rows are rebuilt only when the container is empty or its row count differs from the
        // option count; with a matching count the existing rows are reused and just refilled.
        if(optionsRadioGroupChildCount == 0 || optionsCount != optionsRadioGroupChildCount){
            divOptions.removeAllViews();
            for (int i = 0; i < options.size(); i++) {
                // 填充view并绑定view
                LinearLayout optionView = (LinearLayout) mInflater.inflate(R.layout.work_do_choice_parse_option_list_item, null);
                divOptions.addView(optionView);
            }
        }
        for (int i = 0; i < optionsCount; i++) {
            LinearLayout linearoption = (LinearLayout) divOptions.getChildAt(i);
            // Each row layout must hold the letter label at child 0 and the option text at child
            // 1.
            TextView optionIdTv = (TextView) linearoption.getChildAt(0);
            TextView optionTv = (TextView) linearoption.getChildAt(1);
            // Index i maps to its letter label, so there must be no more options than entries in
            // CHOICE_OPTION_LETTER.
            String optionId = Contants.CHOICE_OPTION_LETTER[i];
            optionIdTv.setText(optionId);
            // This is a substring test on the solution: with solution "AC", rows A and C get the
            // right-answer background and main-color text, while the other rows are left as they
            // are.
            if(paperQuestionEntity.getSolution().contains(optionId)){
                optionIdTv.setSelected(true);
                optionIdTv.setBackgroundResource(R.drawable.work_do_parse_right_option_bg);
                optionTv.setTextColor(mMainColor);
            }
            if (options.get(i).isChecked()) {
                stringBuilder.append(optionId);
            }
            optionTv.setTextSize(fontSize);
            MImageGetter optionImgGetter = new MImageGetter(optionTv, WepassApplication.getInstance());
          
            String optionName = options.get(i).getName();
            optionTv.setText(Html.fromHtml(optionName, optionImgGetter, null));
            
            final LinkMovementMethodHandler method = new LinkMovementMethodHandler(this.activity);
            optionTv.setMovementMethod(LinkMovementMethodExt.getInstance(method, ImageSpan.class));
        }
        // The whole solution string is wrapped in a font tag that carries the right-answer color
        // value.
        String rightOption = "<font color=\"" + mRightAnswerColor+ "\">" + paperQuestionEntity.getSolution() + "</font>";
        String answerOption;
        //解析和答案显示
        Spanned  answerOptionStr;
        //用户答案
        String userAnswerOption;
        String userAnswerChoice;
        // When the user's answer is shown, an empty choice becomes the placeholder text. The
        // answer is colored with the main color if the question is marked right, and with a fixed
        // color otherwise.
        if (mIsContainUserAnswer) {
            userAnswerChoice = paperQuestionEntity.getUserChoiceAnswer();
            if (StringUtil.isEmpty(userAnswerChoice)) {
                userAnswerChoice = "未选择";
            }
            if (paperQuestionEntity.isRight()) {
                userAnswerOption = "<font color=\"" + mMainColor + "\">" + userAnswerChoice + "</font>";
            } else {
                userAnswerOption = "<font color=\"" + "#EB6877"
                        + "\">" + userAnswerChoice + "</font>";

            }
            answerOption = rightOption;
            // The string resource must take exactly one %s, which receives the solution wrapped in
            // a font tag. The user's answer follows on its own line.
            answerOptionStr = Html.fromHtml(String.format(getString(R.string.study_work_answer_option), answerOption) + "<br>我的答案：" + userAnswerOption);
        } else {
            answerOption = rightOption;
            answerOptionStr = Html.fromHtml(String.format(getString(R.string.study_work_answer_option), answerOption));
        }
        
        // 解析内容的图片加载
        URLImageParser mcimageParser = new URLImageParser(getActivity());
        mcimageParser.setView(mAnswerContent);
        
        mAnswerOption.setText(answerOptionStr);
        // getParse always returns a non-null string, so a question with no explanation renders an
        // empty view instead of failing.
        mAnswerContent.setText(Html.fromHtml(getParse(), mcimageParser, null));
    }
    /**
     * 非选择的情况，隐藏答案选项
     */
    private void setOtherQuestion() {
        // Rows are removed as well as hidden, so a later choice build starts from an empty
        // container and inflates fresh rows.
        divOptions.removeAllViews();
        divOptions.setVisibility(View.GONE);
    }
    
    /**
     * Returns the explanation trimmed, or an empty string when it is null.
     */
    private String getParse() {
        String parse = paperQuestionEntity.getParse();
        if (parse != null) {
            return parse.trim();
        }else {
            return "";
        }
    }

}
