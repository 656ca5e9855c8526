/*
 * Configures the shared choice page for subjects. Options are fetched from the subject URL, the
 * response is deserialized as SubjectData, and subjects() turns it into choice items. The user may
 * pick up to four, starting from the saved Subject objectives. save() writes the picks to the
 * cache manager's subject list. subjects() is package-visible and static, so the older subject
 * page converts responses the same way.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import java.util.List;

import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import java.util.ArrayList;

import net.ralrivel.wepass.function.study.fragment.entity.SubjectData;
import net.ralrivel.wepass.function.study.fragment.entity.SubjectList;

/**
 * 学习目标--科目(最多4项)
 */
public class LearningObjectiveSubjectFragment extends LearningObjectiveChoiceFragment {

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
        return subjects((SubjectData) obj);
    }

    @Override
    protected int maxCount() {
        return 4;
    }

    @Override
    protected List<LearningObjective> savedItems() {
        return learningObjectives(LearningObjectiveTypeEnum.Subject.getValue());
    }

    @Override
    protected void save(List<LearningObjective> selected) {
        LearningObjectiveCacheManager.getInstance().setSubjectDatas(selected);
    }

    /**
     * Maps each SubjectList entry, in order, to a LearningObjective that carries only its id and
     * name. A null subject list yields an empty list rather than null, but data itself must not be
     * null.
     */
    static List<LearningObjective> subjects(SubjectData data) {
        List<LearningObjective> list = new ArrayList<LearningObjective>();
        for (int i = 0; data.getSubjectList() != null && i < data.getSubjectList().size(); i++) {
            SubjectList subject = data.getSubjectList().get(i);
            LearningObjective item = new LearningObjective();
            item.setId(subject.getId());
            item.setName(subject.getName());
            list.add(item);
        }
        return list;
    }
}
