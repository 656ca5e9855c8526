/*
 * Older listening-objective page that loads level options from the LEVEL_LIST endpoint and allows
 * at most two; it reads and writes its selection as degree data in ListenObjectInfoCach,
 * converting item types on each call.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import java.util.List;

import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectInfoCach;

/**
 * 听课目标--学历层次(旧版)
 */
public class DegreeListenobjectivesFragment extends LearningObjectiveChoiceFragment {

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
        return fromJsonDatas(ListenObjectInfoCach.getInstance().getDegreeDatas());
    }

    @Override
    protected void save(List<LearningObjective> selected) {
        ListenObjectInfoCach.getInstance().setDegreeDatas(toJsonDatas(selected));
    }
}
