/*
 * Serializable holder of one value, readable but with no setter.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;

public class FreeInfo implements Serializable {
    /** 免费试看视频地址 */
    private String resourceUrlHq;

    public String getResourceUrlHq() {
        return resourceUrlHq;
    }
}
