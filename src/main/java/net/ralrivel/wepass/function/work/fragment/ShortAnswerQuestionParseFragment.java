/*
 * Displays the analysis of an essay question: the stem, the user's answer or a not-answered label,
 * the reference solution inside the study_work_answer_option format, and the explanation.
 * newInstance puts the entity in the arguments. onCreateView inflates the layout once, fills the
 * four texts and caches the root view, and setTextSize resizes all four.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.PaperQuestionEntity;

/**
 * 问答题解析：题干、考生答案、参考答案和解析
 */
public class ShortAnswerQuestionParseFragment extends WorkDoBaseFragment {
    private View mRootView;
    private TextView mTvQuestion;
    private TextView mTvUserAnswer;
    private TextView mTvSolution;
    private TextView mTvParse;

    public static ShortAnswerQuestionParseFragment newInstance(PaperQuestionEntity entity) {
        ShortAnswerQuestionParseFragment fragment = new ShortAnswerQuestionParseFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setTextSize(float fontSize) {
        mTvQuestion.setTextSize(fontSize);
        mTvUserAnswer.setTextSize(fontSize);
        mTvSolution.setTextSize(fontSize);
        mTvParse.setTextSize(fontSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that was already built is returned as is, without reading the arguments again.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.work_short_answer_question_parse_fragment, null);
        mTvQuestion = (TextView) mRootView.findViewById(R.id.work_short_answer_parse_question);
        mTvUserAnswer = (TextView) mRootView.findViewById(R.id.work_short_answer_parse_user_answer);
        mTvSolution = (TextView) mRootView.findViewById(R.id.work_short_answer_parse_solution);
        mTvParse = (TextView) mRootView.findViewById(R.id.work_short_answer_parse_content);
        PaperQuestionEntity entity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        mTvQuestion.setText(Html.fromHtml(nullToEmpty(entity.getName())));
        String userAnswer = entity.getUserShortAnswer();
        // The user's answer is plain text, not parsed as HTML, so any markup typed into it shows
        // literally; when StringUtil.isEmpty reports it empty, the not-answered label is shown
        // instead.
        mTvUserAnswer.setText("我的答案：" + (StringUtil.isEmpty(userAnswer) ? "未作答" : userAnswer));
        mTvSolution.setText(Html.fromHtml(String.format(getString(R.string.study_work_answer_option),
                nullToEmpty(entity.getSolution()))));
        mTvParse.setText(Html.fromHtml(nullToEmpty(entity.getParse())));
        return mRootView;
    }

    /**
     * Turns null into an empty string and trims everything else, so "  <p>x</p> " becomes
     * "<p>x</p>" before HTML parsing.
     */
    private static String nullToEmpty(String s) {
        return s == null ? "" : s.trim();
    }
}
