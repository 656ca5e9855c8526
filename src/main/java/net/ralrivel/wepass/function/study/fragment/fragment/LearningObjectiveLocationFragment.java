/*
 * Single-choice area page that loads options from the locale list endpoint, preselects from the
 * cached Area type and stores the chosen area in LearningObjectiveCacheManager.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import java.util.List;

import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;

/**
 * 学习目标--地区
 */
public class LearningObjectiveLocationFragment extends LearningObjectiveChoiceFragment {

    @Override
    protected String url() {
        return Urls.GET_LOCALELIST_URL;
    }

    @Override
    protected List<LearningObjective> savedItems() {
        return learningObjectives(LearningObjectiveTypeEnum.Area.getValue());
    }

    @Override
    protected void save(List<LearningObjective> selected) {
        LearningObjectiveCacheManager manager = LearningObjectiveCacheManager.getInstance();
        manager.setLocaleDatas(selected);
        // The base class passes either null or a non-empty list, so get(0) is the one checked row
        // in single mode; null clears the area id and name together with the locale list.
        manager.setAreaId(selected == null ? null : selected.get(0).getId());
        manager.setAreaName(selected == null ? null : selected.get(0).getName());
    }
}
