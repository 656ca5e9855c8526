/*
 * The same class serves as a list reply and as one article. In a list reply, dataList nests more
 * ConsultationEntity objects and page holds paging. The other fields describe a single article.
 * Only getters are exposed, so the shown code never sets any field.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.Date;
import java.util.List;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 资讯（考试指南/自测）：列表回复带 dataList 和分页，单条带标题、内容、发布人、发布时间
 */
public class ConsultationEntity {
    private String id;
    private String title;
    private String content;
    private String createUser;
    private Date publishTime;
    private int isHot;
    private List<ConsultationEntity> dataList;
    private PageEntity page;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateUser() {
        return createUser;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public int getIsHot() {
        return isHot;
    }

    public List<ConsultationEntity> getDataList() {
        return dataList;
    }

    public PageEntity getPage() {
        return page;
    }
}
