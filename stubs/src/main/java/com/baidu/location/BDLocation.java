// Stand-in for the Baidu location SDK (com.baidu.location, not served here): a reported position.
package com.baidu.location;

public class BDLocation {
    private final int locType;
    private final String province;

    BDLocation(int locType, String province) {
        this.locType = locType;
        this.province = province;
    }

    /** 161 for a fix, 167 for none. */
    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }
}
