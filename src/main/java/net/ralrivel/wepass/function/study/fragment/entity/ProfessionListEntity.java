/*
 * Serializable id and name pair; ModifyUserInfoEntity.getLevelData parses the level JSON array
 * into a list of these.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.io.Serializable;

/**
 * 专业或层次（id、名称）
 */
public class ProfessionListEntity implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
