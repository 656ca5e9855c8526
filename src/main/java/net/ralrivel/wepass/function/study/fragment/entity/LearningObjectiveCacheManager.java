/*
 * Keeps one shared holder for the lists offered when choosing an area and learning objectives,
 * plus the chosen area's id and name. getInstance builds the holder on its first call and returns
 * that same object afterwards, so every caller reads and writes one set of fields. Each list stays
 * null until its setter runs. The setters keep the list that is passed in, not a copy.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.List;

/**
 * 选择区域 和 选择学习目标 缓存管理
 */
public class LearningObjectiveCacheManager {
    /**
     * Because this is static, values set here last as long as the class stays loaded, not just
     * while one screen is open.
     */
    private static LearningObjectiveCacheManager instance;
    private String areaId;
    private String areaName;

    private List<LearningObjective> localeDatas;
    private List<LearningObjective> professionDatas;
    private List<LearningObjective> subjectDatas;
    private List<LearningObjective> degreeDatas;
    private List<LearningObjective> examDatas;
    private List<LearningObjective> dayTimeDatas;
    private List<LearningObjective> hourTimeDatas;
    private List<LearningObjective> isExamDatas;
    private List<LearningObjective> severalYears;

    /**
     * The first call sees null and constructs the holder; later calls skip that branch and return
     * the same object.
     */
    public static LearningObjectiveCacheManager getInstance() {
        if (instance == null) {
            instance = new LearningObjectiveCacheManager();
        }
        return instance;
    }

    /**
     * Returns null until setSeveralYears has been called, and the same holds for every list getter
     * here, so callers must check before iterating.
     */
    public List<LearningObjective> getSeveralYears() {
        return severalYears;
    }

    public void setSeveralYears(List<LearningObjective> severalYears) {
        this.severalYears = severalYears;
    }

    public List<LearningObjective> getIsExamDatas() {
        return isExamDatas;
    }

    public void setIsExamDatas(List<LearningObjective> isExamDatas) {
        this.isExamDatas = isExamDatas;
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

    public List<LearningObjective> getLocaleDatas() {
        return localeDatas;
    }

    /**
     * Stores the given list itself, so adding to or clearing that list elsewhere changes what
     * getLocaleDatas returns.
     */
    public void setLocaleDatas(List<LearningObjective> localeDatas) {
        this.localeDatas = localeDatas;
    }

    public List<LearningObjective> getProfessionDatas() {
        return professionDatas;
    }

    public void setProfessionDatas(List<LearningObjective> professionDatas) {
        this.professionDatas = professionDatas;
    }

    public List<LearningObjective> getSubjectDatas() {
        return subjectDatas;
    }

    public void setSubjectDatas(List<LearningObjective> subjectDatas) {
        this.subjectDatas = subjectDatas;
    }

    public List<LearningObjective> getDegreeDatas() {
        return degreeDatas;
    }

    public void setDegreeDatas(List<LearningObjective> degreeDatas) {
        this.degreeDatas = degreeDatas;
    }

    public List<LearningObjective> getExamDatas() {
        return examDatas;
    }

    public void setExamDatas(List<LearningObjective> examDatas) {
        this.examDatas = examDatas;
    }

    public List<LearningObjective> getDayTimeDatas() {
        return dayTimeDatas;
    }

    public void setDayTimeDatas(List<LearningObjective> dayTimeDatas) {
        this.dayTimeDatas = dayTimeDatas;
    }

    public List<LearningObjective> getHourTimeDatas() {
        return hourTimeDatas;
    }

    public void setHourTimeDatas(List<LearningObjective> hourTimeDatas) {
        this.hourTimeDatas = hourTimeDatas;
    }
}
