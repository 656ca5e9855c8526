/*
 * Wraps the QuestionEntity nodes of a question bank catalogue in dataList, with a getter only.
 */
package net.ralrivel.wepass.entity;

import java.util.List;

/**
 * 题库目录树的节点列表
 */
public class QuestionPO {

    private List<QuestionEntity> dataList;

    public List<QuestionEntity> getDataList() {
        return dataList;
    }
}
