// Stand-in for the CC live-video SDK (com.bokecc.sdk.mobile.live, not served here): Answer (no fields are read).
package com.bokecc.sdk.mobile.live.pojo;

public class Answer {
}
