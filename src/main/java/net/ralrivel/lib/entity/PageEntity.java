/*
 * Read-only paging numbers from the backend. With no setters or constructor, each one stays 0
 * unless set from outside the class.
 */
package net.ralrivel.lib.entity;

import java.io.Serializable;

/**
 * 后台分页信息：当前页、每页条数、总页数、总条数。
 */
public class PageEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int pageNo;
    private int pageSize;
    private int totalPage;
    private int totalCount;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
