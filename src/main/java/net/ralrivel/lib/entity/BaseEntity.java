/*
 * Shared base for simple id-and-name entities. Apart from the getters and setters shown, code and
 * status are set only through the three-argument constructor.
 */
package net.ralrivel.lib.entity;

import java.io.Serializable;

/**
 * 带 id、名称的基础实体（地区、专业等），由 Gson 按字段名解析。
 * 选中状态只在界面使用，不参与解析和序列化，子类可以覆盖它。
 */
public class BaseEntity implements Serializable {
    /**
     * A fixed version id keeps serialized objects readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String code;
    private String name;
    private int status;
    private transient boolean checked;

    public BaseEntity() {
    }

    /**
     * Leaves id null until setId is called.
     */
    public BaseEntity(String code, String name, int status) {
        this.code = code;
        this.name = name;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
