// Stand-in for the CC live-video SDK (com.bokecc.sdk.mobile.live, not served here): the room template; every room here shows chat, document and Q&A ("1").
package com.bokecc.sdk.mobile.live.pojo;

public class TemplateInfo {
    public String getChatView() {
        return "1";
    }

    public String getPdfView() {
        return "1";
    }

    public String getQaView() {
        return "1";
    }

    public String getType() {
        return "1";
    }
}
