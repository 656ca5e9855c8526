/*
 * Pairs an offline package download record with its status code. DataSet builds these from the
 * downloadinfo table, where addDownloadInfo writes WAIT, and keeps them keyed by room id.
 */
package com.bokecc.live.manage;

import com.bokecc.live.pojo.DownloadInfo;

/**
 * 一个离线包下载任务：下载记录和状态
 */
public class DownloaderWrapper {
    public static final int WAIT = 10;
    public static final int FINISH = 12;

    private DownloadInfo downloadInfo;
    private int status;

    public DownloaderWrapper(DownloadInfo downloadInfo, int status) {
        this.downloadInfo = downloadInfo;
        this.status = status;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public int getStatus() {
        return status;
    }
}
