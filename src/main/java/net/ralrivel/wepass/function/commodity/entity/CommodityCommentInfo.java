/*
 * Wraps one page of commodity reviews together with the PageEntity paging data sent with them;
 * both fields are read-only.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.lib.entity.PageEntity;

public class CommodityCommentInfo implements Serializable {
    private List<CommodityCommentDetailInfo> evaluationInfo;
    private PageEntity pageDto;

    public List<CommodityCommentDetailInfo> getEvaluationInfo() {
        return evaluationInfo;
    }

    public PageEntity getPageDto() {
        return pageDto;
    }
}
