/*
 * Carries a PageEntity alongside a list of CommunityActiveListBean items through plain getters and
 * setters, on top of whatever CommonEntity provides. Neither field is initialised, so both stay
 * null until set.
 */
package net.ralrivel.wepass.function.community.communityhome.data;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.entity.PageEntity;

public class CommunityHomeActiveData extends CommonEntity {
    private PageEntity pageDto;

    private List<CommunityActiveListBean> communityCenterlist;

    public PageEntity getPageDto() {
        return pageDto;
    }

    public void setPageDto(PageEntity pageDto) {
        this.pageDto = pageDto;
    }

    public List<CommunityActiveListBean> getCommunityCenterlist() {
        return communityCenterlist;
    }

    public void setCommunityCenterlist(List<CommunityActiveListBean> communityCenterlist) {
        this.communityCenterlist = communityCenterlist;
    }
}
