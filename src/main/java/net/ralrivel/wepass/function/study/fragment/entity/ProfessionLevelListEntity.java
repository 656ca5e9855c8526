/*
 * Record of one enrolled profession and level with its commodity id; checked is the one field with
 * a setter, so it carries a selection state that can change after parsing.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 报读的专业和层次
 */
public class ProfessionLevelListEntity {
    private String commodityId;
    private String professionId;
    private String professionName;
    private String levelId;
    private String levelName;
    /**
     * Defaults to false until setChecked is called.
     */
    private boolean checked;

    public String getCommodityId() {
        return commodityId;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
