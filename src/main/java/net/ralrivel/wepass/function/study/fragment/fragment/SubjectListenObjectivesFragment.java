/*
 * Configures the older subject choice page. It uses the same subject URL and SubjectData
 * conversion as LearningObjectiveSubjectFragment, through its static subjects(), and allows up to
 * four picks. The selection persists as JSON in ListenObjectInfoCach's subject field instead of
 * the cache manager.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import java.util.List;

import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.function.study.fragment.entity.SubjectData;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectInfoCach;

/**
 * 听课目标--学科(旧版)
 */
public class SubjectListenObjectivesFragment extends LearningObjectiveChoiceFragment {

    @Override
    protected String url() {
        return Urls.GET_SUBJECT_URL;
    }

    @Override
    protected Object type() {
        return SubjectData.class;
    }

    @Override
    protected List<LearningObjective> parse(Object obj) {
        return LearningObjectiveSubjectFragment.subjects((SubjectData) obj);
    }

    @Override
    protected int maxCount() {
        return 4;
    }

    @Override
    protected List<LearningObjective> savedItems() {
        return fromJsonDatas(ListenObjectInfoCach.getInstance().getSubjectDatas());
    }

    @Override
    protected void save(List<LearningObjective> selected) {
        ListenObjectInfoCach.getInstance().setSubjectDatas(toJsonDatas(selected));
    }
}
