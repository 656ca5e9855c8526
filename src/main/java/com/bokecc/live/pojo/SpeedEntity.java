/*
 * Holds one playback speed option: its multiplier, its display label and whether it is the
 * selected row, with plain getters and setters and no checks.
 */
package com.bokecc.live.pojo;

public class SpeedEntity {
    private float speedf;

    private String speedstr;

    private boolean checked;

    public float getSpeedf() {
        return speedf;
    }

    public void setSpeedf(float speedf) {
        this.speedf = speedf;
    }

    public String getSpeedstr() {
        return speedstr;
    }

    public void setSpeedstr(String speedstr) {
        this.speedstr = speedstr;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
