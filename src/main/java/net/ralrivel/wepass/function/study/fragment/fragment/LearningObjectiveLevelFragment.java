/*
 * Level page loading options from the LEVEL_LIST endpoint with at most two checked; it preselects
 * from the cached Level type and stores each change as degree data in
 * LearningObjectiveCacheManager.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import java.util.List;

import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;

/**
 * 学习目标--层次(最多2项)
 */
public class LearningObjectiveLevelFragment extends LearningObjectiveChoiceFragment {

    @Override
    protected String url() {
        return Urls.LEVEL_LIST;
    }

    @Override
    protected int maxCount() {
        return 2;
    }

    @Override
    protected List<LearningObjective> savedItems() {
        return learningObjectives(LearningObjectiveTypeEnum.Level.getValue());
    }

    @Override
    protected void save(List<LearningObjective> selected) {
        LearningObjectiveCacheManager.getInstance().setDegreeDatas(selected);
    }

    /**
     * Public wrapper around getSelectedCount; returns 0 until the list view is built.
     */
    public int getLevelFragmentSelectedCount() {
        return getSelectedCount();
    }
}
