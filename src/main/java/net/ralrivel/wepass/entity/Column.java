/*
 * Holds one recommended column: its name, its subjects, and a type kept as a String, while
 * ColumnTypeEnum codes are ints, so matching the two needs a conversion.
 */
package net.ralrivel.wepass.entity;

import java.util.List;

/**
 * 推荐栏目
 */
public class Column {

    private String name;
    private String type;
    private List<RecommendNetworkList> subjectList;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<RecommendNetworkList> getSubjectList() {
        return subjectList;
    }
}
