/*
 * Holds one page of mall data on top of what CommonEntity carries: paging info, a subject list and
 * the commodity entries. All three fields stay null until their setters run.
 */
package net.ralrivel.wepass.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 商城列表实体
 *
 */
public class MallListEntity extends CommonEntity {

    private PageEntity page;
    /**
     * Elements are typed as plain Object, so readers must cast each one to the shape they expect.
     */
    private List<Object> subjectInfo;
    private List<AppCommodityListEntity> appCommodityList;

    public PageEntity getPage() {
        return page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public List<Object> getSubjectInfo() {
        return subjectInfo;
    }

    public void setSubjectInfo(List<Object> subjectInfo) {
        this.subjectInfo = subjectInfo;
    }

    public List<AppCommodityListEntity> getAppCommodityList() {
        return appCommodityList;
    }

    public void setAppCommodityList(List<AppCommodityListEntity> appCommodityList) {
        this.appCommodityList = appCommodityList;
    }


}
