/*
 * Shows an essay question's stem and an input box whose text is written into the question entity
 * as the user types. newInstance puts the entity and the font size in the arguments. onCreateView
 * fills the stem, restores any earlier answer into the box, attaches the watcher and applies the
 * font size. The answer is stored on the entity instance read from the arguments.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.PaperQuestionEntity;

/**
 * 问答题：显示题干，输入的答案写入题目的userShortAnswer
 */
public class ShortAnswerQuestionFragment extends WorkDoBaseFragment {
    private View mRootView;
    private TextView mTvQuestion;
    private EditText mEtAnswer;

    public static ShortAnswerQuestionFragment newInstance(PaperQuestionEntity entity, float fontSize) {
        ShortAnswerQuestionFragment fragment = new ShortAnswerQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", entity);
        args.putFloat("fontSize", fontSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setTextSize(float fontSize) {
        mTvQuestion.setTextSize(fontSize);
        mEtAnswer.setTextSize(fontSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that was already built is returned as is, keeping the typed text and the watcher
        // that is already attached.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.work_short_answer_question_fragment, null);
        mTvQuestion = (TextView) mRootView.findViewById(R.id.work_short_answer_question);
        mEtAnswer = (EditText) mRootView.findViewById(R.id.work_short_answer_input);
        final PaperQuestionEntity entity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        // A null name shows as empty text; otherwise it is trimmed before HTML parsing.
        String name = entity.getName() == null ? "" : entity.getName().trim();
        mTvQuestion.setText(Html.fromHtml(name));
        // The earlier answer is restored before the watcher is added, so filling the box does not
        // itself write back to the entity.
        if (entity.getUserShortAnswer() != null) {
            mEtAnswer.setText(entity.getUserShortAnswer());
        }
        mEtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the whole text after every edit, so clearing the box stores an empty
                // string rather than null.
                entity.setUserShortAnswer(s.toString());
            }
        });
        // Applied last because setTextSize needs both views found.
        setTextSize(getArguments().getFloat("fontSize"));
        return mRootView;
    }
}
