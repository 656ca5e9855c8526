/*
 * Latest-version record holding a numeric version, a display name, a description text, a URL and
 * the force-update flag, all exposed through getters only.
 */
package net.ralrivel.wepass.function.main.entity;

/**
 * 最新版本信息：forceUpdate 为 1 时强制更新
 */
public class AppVersionInfo {

    private float version;
    private String versionName;
    private String describe;
    private String url;
    private int forceUpdate;

    public float getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescribe() {
        return describe;
    }

    public String getUrl() {
        return url;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
