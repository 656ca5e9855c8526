/*
 * Configures the shared choice page for study days: three fixed options, up to three picks, an
 * initial selection taken from the saved StudyTime objectives, and saving to the cache manager's
 * day-time list, which the summary page's 学习时间 row reads.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import java.util.List;

import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;

/**
 * 学习目标--学习时间
 */
public class LearningObjectiveStudyTimeFragment extends LearningObjectiveChoiceFragment {

    @Override
    protected String[] fixedOptions() {
        return new String[]{"工作日", "周末", "节假日"};
    }

    @Override
    protected int maxCount() {
        return 3;
    }

    @Override
    protected List<LearningObjective> savedItems() {
        return learningObjectives(LearningObjectiveTypeEnum.StudyTime.getValue());
    }

    @Override
    protected void save(List<LearningObjective> selected) {
        LearningObjectiveCacheManager.getInstance().setDayTimeDatas(selected);
    }
}
