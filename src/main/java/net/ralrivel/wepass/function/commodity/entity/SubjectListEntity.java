/*
 * Describes a first-level subject with its nested MallSubjectList children in subjectList and
 * professionList, plus level and profession ids and names, a course count, a cover image and a
 * checked flag for selection.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * 描述: 第一级科目
 *
 */

public class SubjectListEntity extends CommonEntity{
    /**
     * //类目ID
     *  */
    private String levelId;
    /**
     * //专业ID
     */
    private String professionId;
    /**
     * //名称类别
     */
    private String levelName;
    /**
     * //名称专业
     */
    private String professionName;
    /**
     * //该科目指定课程的开课数量
     */
    private String num;
    /**
     * //该科目相关的科目和课程及班级信息
     */
    private List<MallSubjectList> subjectList;
    /**
     * //封面图
     */
    private String photoUrl;

    /**
     * //是否选中
     */
    private boolean isChecked;

    /**
     * //第二级
     */
    private List<MallSubjectList> professionList;

    /**
     * The flag defaults to false and changes only through setChecked, so selection state lives in
     * this object alone.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * professionList holds the second level; it and subjectList share the MallSubjectList type, so
     * code walking the levels has to pick the right list.
     */
    public List<MallSubjectList> getProfessionList() {
        return professionList;
    }

    public void setProfessionList(List<MallSubjectList> professionList) {
        this.professionList = professionList;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    /**
     * The course count is a String; compare it as a number only after parsing.
     */
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Returns the stored list itself, so changes made to it show in this object.
     */
    public List<MallSubjectList> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<MallSubjectList> subjectList) {
        this.subjectList = subjectList;
    }

}
