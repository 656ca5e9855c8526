/*
 * Displays the analysis of a fill-in-the-blank question: the stem, the accepted answers for each
 * blank, optionally the user's answers, and the explanation. newInstance stores the entity and the
 * show-user-answer flag in the arguments. onCreateView reads them once and caches the inflated
 * view, and setTextSize resizes all four texts. The stem, answers and explanation are rendered as
 * HTML.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.result.answer.OtsAnswerPair;

/**
 * 填空题解析：题干、各空的正确答案、考生答案（可选）和解析
 */
public class BlankFillingParseFragment extends WorkDoBaseFragment {
    private View mRootView;
    private TextView mTvQuestion;
    private TextView mTvUserAnswer;
    private TextView mTvSolution;
    private TextView mTvParse;

    /**
     * When isContainUserAnswer is false, the user-answer line is hidden.
     */
    public static BlankFillingParseFragment newInstance(PaperQuestionEntity entity, boolean isContainUserAnswer) {
        BlankFillingParseFragment fragment = new BlankFillingParseFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", entity);
        args.putBoolean("isContainUserAnswer", isContainUserAnswer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setTextSize(float fontSize) {
        // Works only after onCreateView has found the views; the fields are null before then.
        mTvQuestion.setTextSize(fontSize);
        mTvUserAnswer.setTextSize(fontSize);
        mTvSolution.setTextSize(fontSize);
        mTvParse.setTextSize(fontSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment builds its view again, the cached view is returned with its text
        // already filled, and the arguments are not read a second time.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.work_blank_filling_question_parse_fragment, null);
        mTvQuestion = (TextView) mRootView.findViewById(R.id.work_blank_filling_parse_question);
        mTvUserAnswer = (TextView) mRootView.findViewById(R.id.work_blank_filling_parse_user_answer);
        mTvSolution = (TextView) mRootView.findViewById(R.id.work_blank_filling_parse_solution);
        mTvParse = (TextView) mRootView.findViewById(R.id.work_blank_filling_parse_content);
        PaperQuestionEntity entity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        // A null name shows as empty text; otherwise surrounding whitespace is trimmed before HTML
        // parsing.
        mTvQuestion.setText(Html.fromHtml(entity.getName() == null ? "" : entity.getName().trim()));
        // 每个空的可接受答案用“/”连接，各空之间用“；”
        List<String> rights = new ArrayList<String>();
        // For pairs [a, b] and [c] the green answer text is a/b；c. A pair with a null content list
        // adds an empty segment, giving ；c for [null, [c]].
        if (entity.getAnswerPairList() != null) {
            for (OtsAnswerPair pair : entity.getAnswerPairList()) {
                rights.add(pair.getContentList() == null ? "" : TextUtils.join("/", pair.getContentList()));
            }
        }
        mTvSolution.setText(Html.fromHtml(String.format(getString(R.string.study_work_answer_option),
                "<font color=\"#80C269\">" + TextUtils.join("；", rights) + "</font>")));
        if (getArguments().getBoolean("isContainUserAnswer")) {
            String answer = "未作答";
            if (entity.getUserBlankFillingAnswer() != null && !entity.getUserBlankFillingAnswer().isEmpty()) {
                // The TreeMap orders the answers by their integer keys, so {2=y, 1=x} shows as
                // x；y. A null or empty map keeps the not-answered label.
                answer = TextUtils.join("；", new TreeMap<Integer, String>(entity.getUserBlankFillingAnswer()).values());
            }
            mTvUserAnswer.setText("我的答案：" + answer);
        } else {
            mTvUserAnswer.setVisibility(View.GONE);
        }
        mTvParse.setText(Html.fromHtml(entity.getParse() == null ? "" : entity.getParse().trim()));
        return mRootView;
    }
}
