// Stand-in for the sanjay photo-picker library (com.example.sanjay.selectorphotolibrary, not served
// here): picker options; only the most pictures to pick is used.
package com.example.sanjay.selectorphotolibrary.bean;

public class ImgOptions {
    private int maxSelected;

    public ImgOptions(int maxSelected, int mode, boolean flag) {
        this.maxSelected = maxSelected;
    }

    public int getMaxSelected() {
        return maxSelected;
    }

    public void setMaxSelected(int maxSelected) {
        this.maxSelected = maxSelected;
    }
}
