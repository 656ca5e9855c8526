/*
 * Response holder for one page of questions: the question list and its page data, both read-only
 * and null unless filled.
 */
package net.ralrivel.wepass.function.community.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 问答列表（education.interlocution.list）：一页提问与分页信息
 */
public class TeacherQaEntity extends CommonEntity {
    private List<QaInfo> interlocutionList;
    private PageEntity page;

    public List<QaInfo> getInterlocutionList() {
        return interlocutionList;
    }

    public PageEntity getPage() {
        return page;
    }
}
