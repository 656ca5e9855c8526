/*
 * Wraps one page of CommodityInfo items for the mall list with its PageEntity paging data; both
 * are read-only.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.lib.entity.PageEntity;

public class MallCommodityListPO implements Serializable {
    private List<CommodityInfo> appCommodityList;
    private PageEntity page;

    public List<CommodityInfo> getAppCommodityList() {
        return appCommodityList;
    }

    public PageEntity getPage() {
        return page;
    }
}
