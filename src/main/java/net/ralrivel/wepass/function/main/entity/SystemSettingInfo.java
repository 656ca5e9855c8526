/*
 * Groups the system setting pairs with the latest app version info so both arrive in one object;
 * each is read through a getter.
 */
package net.ralrivel.wepass.function.main.entity;

import java.util.List;

/**
 * 系统设置与版本信息
 */
public class SystemSettingInfo {

    private List<StringKeyValuePair> systemInfo;
    private AppVersionInfo versionInfo;

    public List<StringKeyValuePair> getSystemInfo() {
        return systemInfo;
    }

    public AppVersionInfo getVersionInfo() {
        return versionInfo;
    }
}
