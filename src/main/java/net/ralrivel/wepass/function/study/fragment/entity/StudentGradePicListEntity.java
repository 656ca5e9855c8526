/*
 * Grade screenshot record; the image address and isLocal can be rewritten after parsing, while id
 * stays read-only.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 成绩截图：isLocal 1 为尚未上传的本地图片
 */
public class StudentGradePicListEntity {
    private String id;
    private String gradePicUrl;
    private int isLocal;
    /**
     * No getter exists, so the value set here is reachable only through serialization or
     * reflection.
     */
    private boolean addExamGrade;

    public String getId() {
        return id;
    }

    public String getGradePicUrl() {
        return gradePicUrl;
    }

    public void setGradePicUrl(String gradePicUrl) {
        this.gradePicUrl = gradePicUrl;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public void setAddExamGrade(boolean addExamGrade) {
        this.addExamGrade = addExamGrade;
    }
}
