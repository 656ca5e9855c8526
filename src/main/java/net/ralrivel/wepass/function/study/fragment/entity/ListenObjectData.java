/*
 * Pairs an int category type with the list of chosen id/name items for one listening-objective
 * category; both fields are plain get/set values with no checks, and content may stay null.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.List;

/**
 * 一类听课目标（专业1、层次3、科目4、地区5、学习时间6、时间段7、自考时间8）及其选中的内容
 */
public class ListenObjectData {
    private int type;
    private List<ListenObjectJsonData> content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ListenObjectJsonData> getContent() {
        return content;
    }

    public void setContent(List<ListenObjectJsonData> content) {
        this.content = content;
    }
}
