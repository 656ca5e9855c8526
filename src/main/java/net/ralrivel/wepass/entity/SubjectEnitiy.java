/*
 * Describes one subject: its own id and name, a cover picture URL, and a separate subjectId and
 * subjectName pair. It is Serializable with serialVersionUID 1.
 */
package net.ralrivel.wepass.entity;

import java.io.Serializable;

/**
 * 科目
 */
public class SubjectEnitiy implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String coverPictureUrl;
    /**
     * subjectId and subjectName are distinct from id and name; setting one pair leaves the other
     * untouched.
     */
    private String subjectId;
    private String subjectName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCoverPictureUrl(String coverPictureUrl) {
        this.coverPictureUrl = coverPictureUrl;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
