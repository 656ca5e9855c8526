/*
 * Pairs a PageEntity with a list of CommunityInterlocutionBean items through plain getters and
 * setters, extending CommonEntity. Both fields stay null until set, and getCommunityCenterlist
 * returns the stored list itself.
 */
package net.ralrivel.wepass.function.community.communityhome.data;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.entity.PageEntity;

public class CommunityInterlocutionDataBean extends CommonEntity {
    private PageEntity pageDto;

    private List<CommunityInterlocutionBean> communityCenterlist;

    public PageEntity getPageDto() {
        return pageDto;
    }

    public void setPageDto(PageEntity pageDto) {
        this.pageDto = pageDto;
    }

    public List<CommunityInterlocutionBean> getCommunityCenterlist() {
        return communityCenterlist;
    }

    public void setCommunityCenterlist(List<CommunityInterlocutionBean> communityCenterlist) {
        this.communityCenterlist = communityCenterlist;
    }
}
