/*
 * Read-only id and name of one subject, an element of SubjectData's list.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 一个科目
 */
public class SubjectList {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
