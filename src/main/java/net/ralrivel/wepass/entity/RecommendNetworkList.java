/*
 * Describes one recommended online course or question bank subject: id, name, cover picture URL,
 * question type, type code and sequence number. It is Serializable with serialVersionUID 1.
 */
package net.ralrivel.wepass.entity;

import java.io.Serializable;

/**
 * 推荐网课/题库科目
 */
public class RecommendNetworkList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String coverPictureUrl;
    /**
     * questionType is a String while type is an int; both are read-only here, and type reads as 0
     * when absent.
     */
    private String questionType;
    private int type;
    private int sequence;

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

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public void setCoverPictureUrl(String coverPictureUrl) {
        this.coverPictureUrl = coverPictureUrl;
    }

    public String getQuestionType() {
        return questionType;
    }

    public int getType() {
        return type;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
