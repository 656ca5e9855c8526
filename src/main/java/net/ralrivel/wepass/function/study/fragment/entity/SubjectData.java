/*
 * One page of subjects: a PageEntity with paging data beside the SubjectList items for that page,
 * both read-only.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.List;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 科目分页列表
 */
public class SubjectData {
    private PageEntity page;
    private List<SubjectList> subjectList;

    public PageEntity getPage() {
        return page;
    }

    public List<SubjectList> getSubjectList() {
        return subjectList;
    }
}
