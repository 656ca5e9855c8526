/*
 * Extends BaseEntity into a node of a specialty tree: each entity can hold a list of child
 * specialties, a checked flag for selection lists, a video count and an abbreviation.
 */
package net.ralrivel.wepass.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;

public class SpecialtyEntity extends BaseEntity {
    /**
     * Null until set, since neither constructor fills it, so code walking the tree must check it
     * before iterating.
     */
    private List<SpecialtyEntity> childSpecialtyList;
    /**
     * Backs the isChecked and setChecked overrides below, so selection for this type is read and
     * written through this field.
     */
    private boolean checked;
    private int videoCount;
    private String abbreviation;

    public SpecialtyEntity() {

    }

    public SpecialtyEntity(String code, String name,int status) {
        super(code, name,status);
    }


    public List<SpecialtyEntity> getChildSpecialtyList() {
        return childSpecialtyList;
    }


    public void setChildSpecialtyList(List<SpecialtyEntity> childSpecialtyList) {
        this.childSpecialtyList = childSpecialtyList;
    }


    @Override
    public boolean isChecked() {
        return checked;
    }


    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public int getVideoCount() {
        return videoCount;
    }


    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }
}
