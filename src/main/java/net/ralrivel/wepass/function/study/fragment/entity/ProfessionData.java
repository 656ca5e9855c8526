/*
 * Read-only id and name of one selectable profession, exposed through getters only.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 可选的专业
 */
public class ProfessionData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
