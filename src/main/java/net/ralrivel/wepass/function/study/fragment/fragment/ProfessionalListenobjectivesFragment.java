/*
 * Configures the older profession choice page. Options come from the profession list URL with the
 * parent's default parsing, and at most two may be picked. The selection is read from, and written
 * back to, ListenObjectInfoCach as JSON through fromJsonDatas and toJsonDatas.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import java.util.List;

import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectInfoCach;

/**
 * 听课目标--专业方向(旧版)
 */
public class ProfessionalListenobjectivesFragment extends LearningObjectiveChoiceFragment {

    @Override
    protected String url() {
        return Urls.GET_PROFESSIONLIST_URL;
    }

    @Override
    protected int maxCount() {
        return 2;
    }

    @Override
    protected List<LearningObjective> savedItems() {
        return fromJsonDatas(ListenObjectInfoCach.getInstance().getProfessionDatas());
    }

    @Override
    protected void save(List<LearningObjective> selected) {
        ListenObjectInfoCach.getInstance().setProfessionDatas(toJsonDatas(selected));
    }
}
