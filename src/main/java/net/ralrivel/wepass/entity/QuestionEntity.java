/*
 * Models one node of the question bank catalogue tree: its ids, code, name, linked question id,
 * question and answer counts, and its child nodes.
 */
package net.ralrivel.wepass.entity;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.widget.treeview.model.TreeNode;

/**
 * 题库目录树节点：code 长度 6/9/12 对应章、节、知识点
 */
public class QuestionEntity {

    private String id;
    private String parentId;
    private String code;
    private String name;
    private String questionId;
    private int questionNum;
    private int answerNum;
    /**
     * Starts as an empty ArrayList, so a node built with the default constructor reports no
     * children rather than null; getChildList returns this same list, so adding to it attaches
     * children in place.
     */
    private List<QuestionEntity> childList = new ArrayList<QuestionEntity>();
    /** 树视图节点，只在界面上构建，不参与解析 */
    private transient TreeNode treeNode;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public List<QuestionEntity> getChildList() {
        return childList;
    }

    /**
     * Returns null until setTreeNode has been called.
     */
    public TreeNode getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(TreeNode treeNode) {
        this.treeNode = treeNode;
    }
}
