/*
 * Combines the server's description of one course resource, made up of ids, names, URL, format and
 * a size string, with local download state. That state is total and finished byte counts, a status
 * code, and flags for downloading, stopped and checked. Every field except name has a setter, so
 * download progress is written into the same object that lists read from.
 */
package net.ralrivel.wepass.function.commodity.entity;

/**
 * 课程资料：服务器给出的资料信息，以及本地下载的进度和状态（状态值见FileDownLoadTask）
 */
public class CommodityResourceEntity {
    private String resourceId;
    private String name;
    private String resourceName;
    private String resourceUrl;
    private String resourceFormat;
    /**
     * Display text as received, kept apart from the numeric byte count in length.
     */
    private String resourceSize;
    /** 文件总字节数 */
    private long length;
    /** 已下载字节数 */
    private long finished;
    private int status;
    private boolean downLoading;
    private boolean stop;
    /**
     * List selection state, separate from the download flags.
     */
    private boolean checked;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getName() {
        return name;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceFormat() {
        return resourceFormat;
    }

    public void setResourceFormat(String resourceFormat) {
        this.resourceFormat = resourceFormat;
    }

    public String getResourceSize() {
        return resourceSize;
    }

    public void setResourceSize(String resourceSize) {
        this.resourceSize = resourceSize;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * Progress is finished divided by length, for example 512 of 2048 bytes is 25%; length
     * defaults to 0 until set, so callers must guard that division.
     */
    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDownLoading() {
        return downLoading;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
