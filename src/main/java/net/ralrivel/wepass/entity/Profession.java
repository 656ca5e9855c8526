/*
 * Describes one profession: id, name, picture URL, banner picture fields and two selection flags.
 * Id and name have setters, while the picture and banner fields are read-only.
 */
package net.ralrivel.wepass.entity;

import java.io.Serializable;

/**
 * 专业
 */
public class Profession implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String pictrueUrl;
    private String bannerPicId;
    private String bannerPicName;
    private String bannerPicUrl;
    /**
     * seclected and checked are separate booleans, both false by default; setting one never
     * changes the other, so code that uses both must keep them in step itself.
     */
    private boolean seclected;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictrueUrl() {
        return pictrueUrl;
    }

    public String getBannerPicId() {
        return bannerPicId;
    }

    public String getBannerPicName() {
        return bannerPicName;
    }

    public String getBannerPicUrl() {
        return bannerPicUrl;
    }

    public boolean isSeclected() {
        return seclected;
    }

    public void setSeclected(boolean seclected) {
        this.seclected = seclected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
