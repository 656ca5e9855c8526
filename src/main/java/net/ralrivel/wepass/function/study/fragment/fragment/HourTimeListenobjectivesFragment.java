package net.ralrivel.wepass.function.study.fragment.fragment;

import java.util.List;

import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectInfoCach;

/**
 * 听课目标--学习时间段(旧版)
 */
public class HourTimeListenobjectivesFragment extends LearningObjectiveChoiceFragment {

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
        return fromJsonDatas(ListenObjectInfoCach.getInstance().getHourTimeDatas());
    }

    @Override
    protected void save(List<LearningObjective> selected) {
        ListenObjectInfoCach.getInstance().setHourTimeDatas(toJsonDatas(selected));
    }
}
