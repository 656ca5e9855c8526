/*
 * Configures the shared choice page for study hours: three fixed time ranges, up to three picks,
 * an initial selection taken from the saved StudyTimeRange objectives, and saving to the cache
 * manager's hour-time list, which the summary page's 学习时间段 row reads.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import java.util.List;

import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;

/**
 * 学习目标--学习时间段
 */
public class LearningObjectiveStudyTimeRangeFragment extends LearningObjectiveChoiceFragment {

    @Override
    protected String[] fixedOptions() {
        return new String[]{"8:00-12:00", "12:00-18:00", "18:00-22:00"};
    }

    @Override
    protected int maxCount() {
        return 3;
    }

    @Override
    protected List<LearningObjective> savedItems() {
        return learningObjectives(LearningObjectiveTypeEnum.StudyTimeRange.getValue());
    }

    @Override
    protected void save(List<LearningObjective> selected) {
        LearningObjectiveCacheManager.getInstance().setHourTimeDatas(selected);
    }

}
