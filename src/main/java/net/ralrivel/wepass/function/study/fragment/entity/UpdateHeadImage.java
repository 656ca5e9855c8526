/*
 * Upload reply carrying a single read-only url string.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 上传文件的回复：文件的访问地址
 */
public class UpdateHeadImage {
    private String url;

    public String getUrl() {
        return url;
    }
}
