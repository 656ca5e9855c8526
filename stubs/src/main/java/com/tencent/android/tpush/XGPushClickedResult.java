// Stand-in for Tencent XG push (com.tencent.android.tpush, not served here): a clicked notification
// (never made, as nothing is pushed).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    public String getCustomContent() {
        return null;
    }
}
