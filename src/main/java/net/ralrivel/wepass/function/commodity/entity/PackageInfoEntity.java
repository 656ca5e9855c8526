/*
 * Describes one package offered with a commodity: id, name, price and the names of the commodities
 * in it, plus a slected flag that marks the chosen package. Only commodityName and slected can be
 * set.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class PackageInfoEntity implements Serializable {
    private String packageId;
    private String packageName;
    private BigDecimal packagePrice;
    /** 套餐内的商品 */
    private String commodityName;
    private boolean slected;

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public BigDecimal getPackagePrice() {
        return packagePrice;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public boolean isSlected() {
        return slected;
    }

    public void setSlected(boolean slected) {
        this.slected = slected;
    }
}
