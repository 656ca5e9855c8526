/*
 * Reuses the summary page's row rendering for the older listen-objective flow. register() hooks
 * the listener on ListenobjetiviesActivity, using the islistener interface rather than the
 * listener one. rows() reads ListenObjectInfoCach, whose stored JSON strings pass through
 * fromJsonDatas. Seven rows are listed, and several titles carry different request codes than on
 * the newer page.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import net.ralrivel.wepass.function.study.fragment.activity.ListenobjetiviesActivity;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectInfoCach;
import net.ralrivel.wepass.function.study.fragment.islistener.IsUpdateListenObjectListener;

/**
 * 听课目标总览(旧版第0页)
 */
public class MainListenobjectivesFragment extends LearningObjectiveManagementFragment {

    @Override
    protected void register() {
        ((ListenobjetiviesActivity) mActivity).setIsUpdateListenObjectListener(new IsUpdateListenObjectListener() {
            @Override
            public void UpdateListenObjectives() {
                updateRows();
            }
        });
    }

    @Override
    protected Object[][] rows() {
        // Unlike the parent there is no fallback to saved objectives, so a row shows "未设置"
        // whenever fromJsonDatas yields null or an empty list.
        ListenObjectInfoCach c = ListenObjectInfoCach.getInstance();
        return new Object[][]{
                {"区域", LearningObjectiveChoiceFragment.fromJsonDatas(c.getLocaleDatas()), 39050},
                {"学历层次", LearningObjectiveChoiceFragment.fromJsonDatas(c.getDegreeDatas()), 39030},
                {"专业方向", LearningObjectiveChoiceFragment.fromJsonDatas(c.getProfessionDatas()), 39010},
                {"学科", LearningObjectiveChoiceFragment.fromJsonDatas(c.getSubjectDatas()), 39040},
                {"学习时间", LearningObjectiveChoiceFragment.fromJsonDatas(c.getDayTimeDatas()), 39060},
                {"学习时间段", LearningObjectiveChoiceFragment.fromJsonDatas(c.getHourTimeDatas()), 39070},
                {"自考时间", LearningObjectiveChoiceFragment.fromJsonDatas(c.getExamDatas()), 39080}};
    }
}
