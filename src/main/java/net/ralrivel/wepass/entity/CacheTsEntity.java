/*
 * Holds one ts segment of a cached video: an id, its sequence number, the URL to fetch it from and
 * the local file name.
 */
package net.ralrivel.wepass.entity;

/**
 * 视频缓存的一个 ts 分片
 */
public class CacheTsEntity {

    private String id;
    /**
     * num defaults to 0 until setNum is called.
     */
    private int num;
    private String fileUrl;
    private String fileName;

    public void setId(String id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
