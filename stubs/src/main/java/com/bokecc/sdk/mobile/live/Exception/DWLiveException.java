// Stand-in for the CC live-video SDK (com.bokecc.sdk.mobile.live, not served here): a login or room error.
package com.bokecc.sdk.mobile.live.Exception;

public class DWLiveException extends Exception {
    public DWLiveException(String message) {
        super(message);
    }
}
