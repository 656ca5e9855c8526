/*
 * Holds one shop filter label: its id and name, a price kept as a String, and a checked flag for
 * selection.
 */
package net.ralrivel.wepass.entity;

/**
 * 商城筛选标签
 */
public class LabelListEntity {

    private String id;
    private String labelName;
    private String price;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getPrice() {
        return price;
    }

    /**
     * price is a String, so it is shown as given and any arithmetic on it needs parsing first.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
