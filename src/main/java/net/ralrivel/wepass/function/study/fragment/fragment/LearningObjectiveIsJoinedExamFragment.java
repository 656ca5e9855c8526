/*
 * Single-choice page with two fixed yes/no rows; the saved answer is read from the
 * learning-objective cache under the hadEverTakenSelfExamination type and matched by name, and
 * each change is stored through LearningObjectiveCacheManager, null when nothing is checked.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import java.util.List;

import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;

/**
 * 学习目标--是否参加过自考
 */
public class LearningObjectiveIsJoinedExamFragment extends LearningObjectiveChoiceFragment {

    @Override
    protected String[] fixedOptions() {
        return new String[]{"是", "否"};
    }

    @Override
    protected List<LearningObjective> savedItems() {
        return learningObjectives(LearningObjectiveTypeEnum.hadEverTakenSelfExamination.getValue());
    }

    @Override
    protected void save(List<LearningObjective> selected) {
        LearningObjectiveCacheManager.getInstance().setIsExamDatas(selected);
    }
}
