/*
 * Older listening-objective page that loads exam dates as ExamTimeData and maps them to rows; it
 * is single choice since maxCount keeps the default of 1, and the selection lives in
 * ListenObjectInfoCach's exam data.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import java.util.List;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.function.study.fragment.entity.ExamTimeData;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectInfoCach;

/**
 * 听课目标--自考时间(旧版)
 */
public class ExamListenobjectivesFragment extends LearningObjectiveChoiceFragment {

    @Override
    protected String url() {
        return Urls.GET_TESTTIMELIST_URL;
    }

    @Override
    protected Object type() {
        // Replaces the base TypeToken because this endpoint's items have another shape; the base
        // load hands this token to the request.
        return new TypeToken<List<ExamTimeData>>() {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List<LearningObjective> parse(Object obj) {
        List<LearningObjective> list = new ArrayList<LearningObjective>();
        // Each row takes the item's id and its sysValue as the shown name, so preselection can
        // match on either; an empty list yields no rows and the base shows the no-data layout.
        for (ExamTimeData data : (List<ExamTimeData>) obj) {
            LearningObjective item = new LearningObjective();
            item.setId(data.getId());
            item.setName(data.getSysValue());
            list.add(item);
        }
        return list;
    }

    @Override
    protected List<LearningObjective> savedItems() {
        return fromJsonDatas(ListenObjectInfoCach.getInstance().getExamDatas());
    }

    @Override
    protected void save(List<LearningObjective> selected) {
        ListenObjectInfoCach.getInstance().setExamDatas(toJsonDatas(selected));
    }
}
