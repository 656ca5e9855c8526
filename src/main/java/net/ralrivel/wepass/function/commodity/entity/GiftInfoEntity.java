/*
 * Holds a gift's display name; CurriculumSummaryFragment joins these names into its gift line.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;

public class GiftInfoEntity implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
