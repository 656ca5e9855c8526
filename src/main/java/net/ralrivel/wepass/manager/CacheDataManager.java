/*
 * Process-wide singleton cache of lists and selections that screens read and write through getters
 * and setters. The learning objective data is the source for the default professions, levels, exam
 * time and years: private lookups find the entry whose type value matches an enum, then return its
 * ids or first name. Filter lists are handed out live, so callers change a filter by editing the
 * returned list. recycled drops the whole cache at once.
 */
package net.ralrivel.wepass.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.entity.Column;
import net.ralrivel.wepass.entity.ProfessionLevelEntity;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectData;

/**
 * 全局数据缓存：地区、学习目标、系统设置、当前专业层次和科目、筛选条件
 */
public class CacheDataManager {

    private static CacheDataManager instance;

    private List<BaseEntity> areaList;
    private List<LearningObjectiveData> learningObjectiveDatas;
    private List<ListenObjectData> listenObjectDatas;
    private Map<String, String> systemSettingMapper = new HashMap<String, String>();
    private Map<String, Column> columnMap = new HashMap<String, Column>();
    private ProfessionLevelEntity currentProfessionLevel;
    private SubjectEnitiy currentSubject;
    /**
     * -1 means nothing is selected, which is also the value resetCurrentProfessionAndLevel
     * restores.
     */
    private int selectProfessionLevelIndex = -1;
    private int selectSubjectIndex = -1;
    private List<String> filterProfessionList = new ArrayList<String>();
    private List<String> filterLevelList = new ArrayList<String>();
    private String filterType = "0";
    private String tempCallbackMsg;

    public static synchronized CacheDataManager getInstance() {
        if (instance == null) {
            instance = new CacheDataManager();
        }
        return instance;
    }

    private CacheDataManager() {
    }

    /**
     * 退出应用时释放缓存
     */
    public void recycled() {
        // Locks the same class object that the static synchronized getInstance locks. It only
        // drops the reference: the next getInstance builds a fresh cache with empty maps and -1
        // indexes, while holders of the old instance keep its data.
        synchronized (CacheDataManager.class) {
            instance = null;
        }
    }

    public List<BaseEntity> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<BaseEntity> areaList) {
        this.areaList = areaList;
    }

    public List<LearningObjectiveData> getLearningObjectiveDatas() {
        return learningObjectiveDatas;
    }

    public void setLearningObjectiveDatas(List<LearningObjectiveData> learningObjectiveDatas) {
        this.learningObjectiveDatas = learningObjectiveDatas;
    }

    public List<ListenObjectData> getListenObjectDatas() {
        return listenObjectDatas;
    }

    public void setListenObjectDatas(List<ListenObjectData> listenObjectDatas) {
        this.listenObjectDatas = listenObjectDatas;
    }

    /**
     * 启动时取得的系统设置（键值对）
     */
    public Map<String, String> getSystemSettingMapper() {
        return systemSettingMapper;
    }

    /**
     * 客服地址：系统设置中有则用设置的，否则用默认地址
     */
    public String getQqConsultUrl() {
        String url = systemSettingMapper.get(WepassConstant.KEY_QQ_CONSULT_URL);
        // null and a zero-length value both count as unset, so either one falls back to the
        // default.
        return url == null || url.length() == 0 ? WepassConstant.DEFAULT_QQ_CONSULT_URL : url;
    }

    public Map<String, Column> getColumnMap() {
        // Returns the live map, so callers add columns to it directly.
        return columnMap;
    }

    public ProfessionLevelEntity getCurrentProfessionLevel() {
        return currentProfessionLevel;
    }

    public void setCurrentProfessionLevel(ProfessionLevelEntity currentProfessionLevel) {
        this.currentProfessionLevel = currentProfessionLevel;
    }

    public SubjectEnitiy getCurrentSubject() {
        return currentSubject;
    }

    public void setCurrentSubject(SubjectEnitiy currentSubject) {
        this.currentSubject = currentSubject;
    }

    public void setSelectProfessionLevelIndex(int selectProfessionLevelIndex) {
        this.selectProfessionLevelIndex = selectProfessionLevelIndex;
    }

    public void setSelectSubjectIndex(int selectSubjectIndex) {
        this.selectSubjectIndex = selectSubjectIndex;
    }

    /**
     * 学习目标变化后，清除当前选中的专业层次和科目
     */
    public void resetCurrentProfessionAndLevel() {
        currentProfessionLevel = null;
        currentSubject = null;
        selectProfessionLevelIndex = -1;
        selectSubjectIndex = -1;
    }

    public List<String> getFilterProfessionList() {
        // Returns the live list. Adding ids here makes findFilterProfessionIdStr use them instead
        // of the learning objective professions.
        return filterProfessionList;
    }

    public List<String> getFilterLevelList() {
        return filterLevelList;
    }

    public String getFilterType() {
        return filterType;
    }

    /**
     * 筛选的专业id（逗号分隔）；没有筛选时用学习目标中的专业
     */
    public String findFilterProfessionIdStr() {
        // Example: with no filter set and a Profession objective holding ids 3 and 7, this returns
        // "3,7". With neither a filter nor objectives it returns "".
        return join(filterProfessionList.isEmpty() ? findIdList(LearningObjectiveTypeEnum.Profession) : filterProfessionList);
    }

    /**
     * 筛选的层次id（逗号分隔）；没有筛选时用学习目标中的层次
     */
    public String findFilterLevelIdStr() {
        return join(filterLevelList.isEmpty() ? findIdList(LearningObjectiveTypeEnum.Level) : filterLevelList);
    }

    /**
     * 学习目标中的专业id，没有时为空列表
     */
    public List<String> findProfessionIdList() {
        return findIdList(LearningObjectiveTypeEnum.Profession);
    }

    /**
     * 学习目标中的自考时间（名称），没有时为null
     */
    public String findJoinExamTime() {
        return findFirstName(LearningObjectiveTypeEnum.SelfStudyExaminationTime);
    }

    /**
     * 学习目标中准备几年完成自考（名称），没有时为null
     */
    public String findSeveralYears() {
        return findFirstName(LearningObjectiveTypeEnum.severalYears);
    }

    public String getTempCallbackMsg() {
        return tempCallbackMsg;
    }

    public void setTempCallbackMsg(String tempCallbackMsg) {
        this.tempCallbackMsg = tempCallbackMsg;
    }

    private List<LearningObjective> findContent(LearningObjectiveTypeEnum type) {
        // Returns the content of the first entry whose type matches and whose content is non-null.
        // Matching entries with null content are passed over, so a later entry can still match.
        if (learningObjectiveDatas != null) {
            for (LearningObjectiveData data : learningObjectiveDatas) {
                if (data.getType() == type.getValue() && data.getContent() != null) {
                    return data.getContent();
                }
            }
        }
        // A null data list or no match gives a new empty list, so callers never receive null.
        return new ArrayList<LearningObjective>();
    }

    private List<String> findIdList(LearningObjectiveTypeEnum type) {
        List<String> ids = new ArrayList<String>();
        for (LearningObjective objective : findContent(type)) {
            ids.add(objective.getId());
        }
        return ids;
    }

    private String findFirstName(LearningObjectiveTypeEnum type) {
        List<LearningObjective> content = findContent(type);
        // Only the first objective's name is used, even when the entry holds several.
        return content.isEmpty() ? null : content.get(0).getName();
    }

    private static String join(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            // A comma goes before every id except the first. Example: ["3","7"] gives "3,7", and
            // an empty list gives "".
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        return sb.toString();
    }
}
