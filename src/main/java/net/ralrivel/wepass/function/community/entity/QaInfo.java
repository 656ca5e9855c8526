/*
 * Serializable record of one student question and its replies, so it can be put in Intent extras
 * or Bundles. The two edit-state flags are the only fields with setters.
 */
package net.ralrivel.wepass.function.community.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 一条学生提问及老师的解答（replylist，第一条为显示的解答）；checked/showCheckBox 为列表编辑状态
 */
public class QaInfo implements Serializable {
    /**
     * Fixed version id; changing it makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    /**
     * A java.util.Date, unlike the string or millisecond times in the other community records.
     */
    private Date createTime;
    private String studentId;
    private String studentNickname;
    private String studentHeadimage;
    private int isReport;
    /**
     * Null when not filled; it holds TeacherAnswerInfo items, which must also stay Serializable
     * for this class to serialize.
     */
    private List<TeacherAnswerInfo> replylist;
    /**
     * checked and showCheckBox are client-side state that default to false and travel with the
     * object when it is serialized.
     */
    private boolean checked;
    private boolean showCheckBox;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentNickname() {
        return studentNickname;
    }

    public String getStudentHeadimage() {
        return studentHeadimage;
    }

    public int getIsReport() {
        return isReport;
    }

    public List<TeacherAnswerInfo> getReplylist() {
        return replylist;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }
}
