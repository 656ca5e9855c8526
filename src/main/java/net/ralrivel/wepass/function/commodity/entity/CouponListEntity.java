/*
 * Wraps one page of CouponEntity items with its PageEntity paging data; both fields are read-only.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.lib.entity.PageEntity;

public class CouponListEntity implements Serializable {
    private List<CouponEntity> couponInfo;
    private PageEntity page;

    public List<CouponEntity> getCouponInfo() {
        return couponInfo;
    }

    public PageEntity getPage() {
        return page;
    }
}
