/*
 * Older listening-objective page offering three fixed study-day rows, any or all of which may be
 * checked. As url is not overridden, the base class builds rows from fixedOptions with an empty
 * id, so items saved in ListenObjectInfoCach are matched back by name.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import java.util.List;

import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectInfoCach;

/**
 * 听课目标--学习时间(旧版)
 */
public class DayTimeListenobjectivesFragment extends LearningObjectiveChoiceFragment {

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
        return fromJsonDatas(ListenObjectInfoCach.getInstance().getDayTimeDatas());
    }

    @Override
    protected void save(List<LearningObjective> selected) {
        ListenObjectInfoCach.getInstance().setDayTimeDatas(toJsonDatas(selected));
    }
}
