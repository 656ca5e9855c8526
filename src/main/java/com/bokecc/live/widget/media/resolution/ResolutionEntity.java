/*
 * One resolution option of a video: its type number, display label, stream URL and selected flag.
 * IjkPlayer.play reads only the URL of the chosen entry.
 */
package com.bokecc.live.widget.media.resolution;

/**
 * 一种清晰度的视频：清晰度值、名称、地址、是否选中
 */
public class ResolutionEntity {
    private int type;
    private String label;
    private String url;
    private boolean selected;

    public ResolutionEntity(int type, String label, String url, boolean selected) {
        this.type = type;
        this.label = label;
        this.url = url;
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }
}
