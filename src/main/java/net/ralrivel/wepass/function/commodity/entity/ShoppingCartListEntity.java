/*
 * Holds a shopping cart's contents as two lists of MyOrderList, one for single commodities and one
 * for packages, the same element type the order detail uses. Either list is null unless set.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * 购物车List实体类
 */
public class ShoppingCartListEntity extends BaseEntity {

    /**
     * 商品List
     */
    private List<MyOrderList> commodityList;

    /**
     * 套餐
     */
    private List<MyOrderList> packageList;

    public List<MyOrderList> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<MyOrderList> commodityList) {
        this.commodityList = commodityList;
    }

    public List<MyOrderList> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<MyOrderList> packageList) {
        this.packageList = packageList;
    }
}
