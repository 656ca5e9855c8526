/*
 * Pairs a label id with its display name, both settable, as one mall label entry.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;

public class MallLabelListEntity implements Serializable {
    private String id;
    private String labelName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
