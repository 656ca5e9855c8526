/*
 * Holds a recommended course subject: its id and name plus the id and name of its term, all
 * read-only strings.
 */
package net.ralrivel.wepass.entity;

/**
 * 推荐课程科目
 */
public class RecommendCommodity {

    private String id;
    private String name;
    private String termId;
    private String termName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTermId() {
        return termId;
    }

    public String getTermName() {
        return termName;
    }
}
