// Stand-in for the CC live-video SDK (com.bokecc.sdk.mobile.live, not served here): Question (no fields are read).
package com.bokecc.sdk.mobile.live.pojo;

public class Question {
}
