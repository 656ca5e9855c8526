/*
 * Wraps one page of the user's favourites: the paging data plus the CollectionList items on that
 * page.
 */
package net.ralrivel.wepass.entity;

import java.util.List;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 我的收藏分页列表
 */
public class AllCollectionList {

    private PageEntity page;
    private List<CollectionList> list;

    public PageEntity getPage() {
        return page;
    }

    public List<CollectionList> getList() {
        return list;
    }
}
