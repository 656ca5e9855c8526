/*
 * Keeps, for the whole process, the items picked on each listening-objective page plus an area id
 * and name, all in one lazily created instance. The older listening-objective fragments read their
 * saved list here to preselect rows and write the new selection back after each click, converting
 * through LearningObjectiveChoiceFragment.toJsonDatas and fromJsonDatas. Setters store the given
 * list reference as is, and a null list means nothing is picked for that category.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.List;

/**
 * 听课目标选择过程中各类已选内容的缓存；areaId、areaName为定位得到的地区
 */
public class ListenObjectInfoCach {
    /**
     * Created on the first getInstance call and never reset by the code shown here.
     */
    private static ListenObjectInfoCach instance;
    private String areaId;
    private String areaName;

    private List<ListenObjectJsonData> localeDatas;
    private List<ListenObjectJsonData> professionDatas;
    private List<ListenObjectJsonData> subjectDatas;
    private List<ListenObjectJsonData> degreeDatas;
    private List<ListenObjectJsonData> examDatas;
    private List<ListenObjectJsonData> dayTimeDatas;
    private List<ListenObjectJsonData> hourTimeDatas;

    /**
     * Synchronized so two threads calling at once cannot each create a separate instance and split
     * the cached selections.
     */
    public static synchronized ListenObjectInfoCach getInstance() {
        if (instance == null) {
            instance = new ListenObjectInfoCach();
        }
        return instance;
    }

    /**
     * 清除已选的各类目标，定位得到的地区保留
     */
    public void clear() {
        // After this, each list getter returns null, which the fragments read as no saved
        // selection, so nothing is preselected on their next render.
        localeDatas = null;
        professionDatas = null;
        subjectDatas = null;
        degreeDatas = null;
        examDatas = null;
        dayTimeDatas = null;
        hourTimeDatas = null;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<ListenObjectJsonData> getLocaleDatas() {
        return localeDatas;
    }

    public void setLocaleDatas(List<ListenObjectJsonData> localeDatas) {
        this.localeDatas = localeDatas;
    }

    public List<ListenObjectJsonData> getProfessionDatas() {
        return professionDatas;
    }

    public void setProfessionDatas(List<ListenObjectJsonData> professionDatas) {
        this.professionDatas = professionDatas;
    }

    public List<ListenObjectJsonData> getSubjectDatas() {
        return subjectDatas;
    }

    public void setSubjectDatas(List<ListenObjectJsonData> subjectDatas) {
        this.subjectDatas = subjectDatas;
    }

    public List<ListenObjectJsonData> getDegreeDatas() {
        return degreeDatas;
    }

    public void setDegreeDatas(List<ListenObjectJsonData> degreeDatas) {
        this.degreeDatas = degreeDatas;
    }

    public List<ListenObjectJsonData> getExamDatas() {
        return examDatas;
    }

    public void setExamDatas(List<ListenObjectJsonData> examDatas) {
        this.examDatas = examDatas;
    }

    public List<ListenObjectJsonData> getDayTimeDatas() {
        return dayTimeDatas;
    }

    public void setDayTimeDatas(List<ListenObjectJsonData> dayTimeDatas) {
        this.dayTimeDatas = dayTimeDatas;
    }

    public List<ListenObjectJsonData> getHourTimeDatas() {
        return hourTimeDatas;
    }

    public void setHourTimeDatas(List<ListenObjectJsonData> hourTimeDatas) {
        this.hourTimeDatas = hourTimeDatas;
    }
}
