/*
 * Holds one int, hasQk, on top of CommonEntity, with an unchecked getter and setter.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import net.ralrivel.lib.entity.CommonEntity;

public class HasQkEntity extends CommonEntity {
    private int hasQk;

    public int getHasQk() {
        return hasQk;
    }

    public void setHasQk(int hasQk) {
        this.hasQk = hasQk;
    }
}
