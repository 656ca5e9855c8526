/*
 * Shows the analysis of one question. It reads the question entity, an optional type override and
 * the paper title from the intent, then picks the parse fragment for that question type and adds
 * it to work_do_parse_container. The header's left button closes the screen.
 */
package net.ralrivel.wepass.function.work.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.fragment.BlankFillingParseFragment;
import net.ralrivel.wepass.function.work.fragment.JudgeQuestionParseFragment;
import net.ralrivel.wepass.function.work.fragment.ShortAnswerQuestionParseFragment;
import net.ralrivel.wepass.function.work.fragment.WorkDoChoiceParseFragment;

/**
 * 单题解析：extras "entity"（题目）、"subjectType"、"paperTitle"
 */
public class WorkDoParseActivity extends MainframeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getIntent().getStringExtra("paperTitle"));
        setContentView(R.layout.work_do_parse_activity);
        mLayoutHeaderLeftButton.setOnClickListener(this);
        PaperQuestionEntity entity = (PaperQuestionEntity) getIntent().getSerializableExtra("entity");
        // An explicit subjectType extra wins; without it the entity's own type decides.
        int type = getIntent().getIntExtra("subjectType", entity.getSubjectType());
        Fragment fragment;
        // Judgement questions show the user's answer at font size 19, fill-in questions include
        // the user's answer, and essay questions get their own view. Every other value, including
        // unknown ones, falls through to the choice parse fragment.
        if (type == QuestionTypeEnum.Judgement.getValue()) {
            fragment = JudgeQuestionParseFragment.newInstance(entity, true, 19.0F);
        } else if (type == QuestionTypeEnum.BlankFilling.getValue()) {
            fragment = BlankFillingParseFragment.newInstance(entity, true);
        } else if (type == QuestionTypeEnum.EssayQuestion.getValue()) {
            fragment = ShortAnswerQuestionParseFragment.newInstance(entity);
        } else {
            fragment = WorkDoChoiceParseFragment.newInstance(entity);
        }
        // On recreation the fragment manager restores the earlier fragment, so adding only on
        // first creation avoids a second copy; the fragment built above is then discarded.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.work_do_parse_container, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v.getId() == mLayoutHeaderLeftButton.getId()) {
            finish();
        }
    }
}
