/*
 * Term id and name; termId is read-only while termName has a setter, so the displayed name can be
 * replaced.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 学期
 */
public class TermEntity {
    private String termId;
    private String termName;

    public String getTermId() {
        return termId;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }
}
