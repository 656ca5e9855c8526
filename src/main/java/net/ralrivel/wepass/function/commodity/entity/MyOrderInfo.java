/*
 * Wraps one page of MyOrderDetailInfo orders with its PageEntity paging data; both are read-only.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.lib.entity.PageEntity;

public class MyOrderInfo implements Serializable {
    private List<MyOrderDetailInfo> myOrderList;
    private PageEntity pageDto;

    public List<MyOrderDetailInfo> getMyOrderList() {
        return myOrderList;
    }

    public PageEntity getPageDto() {
        return pageDto;
    }
}
