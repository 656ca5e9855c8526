/*
 * Describes one cached video download as stored by the cache DAO: its identity, the profession,
 * level and subject it belongs to, where it is fetched from and saved to, its state and progress,
 * and the ts segments that make it up. Every field has a setter, while only some have getters.
 */
package net.ralrivel.wepass.entity;

import java.util.Date;
import java.util.List;

/**
 * 视频缓存记录（CacheDao 以 JSON 存于数据库）；state：0 停止、1 下载中、2 等待、3 失败、4 完成
 */
public class CacheEntity {

    private String id;
    private String name;
    private String resourceId;
    private String professionId;
    private String professionName;
    private String levelId;
    private String levelName;
    private String subjectId;
    private String subjectName;
    private String downloadUrl;
    private String filePath;
    private String fileName;
    /**
     * fileSize is a long, so values above Integer.MAX_VALUE fit; a new record starts at 0.
     */
    private long fileSize;
    private String imgUrl;
    /**
     * state is a plain int and nothing here checks it, so a value outside 0 to 4 is stored as
     * given; a new record starts at 0, the stopped code.
     */
    private int state;
    private int videoCount;
    private Date createTime;
    /**
     * tsList stays null until setTsList is called, so callers of getTsList must allow for null.
     */
    private List<CacheTsEntity> tsList;
    /**
     * The three download* fields hold progress values set from outside; downloadFileFinishSize is
     * a double, unlike the long fileSize, so it can hold a fractional amount.
     */
    private int downloadFileNum;
    private String downloadFileName;
    private double downloadFileFinishSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this record.
     */
    public List<CacheTsEntity> getTsList() {
        return tsList;
    }

    public void setTsList(List<CacheTsEntity> tsList) {
        this.tsList = tsList;
    }

    public int getDownloadFileNum() {
        return downloadFileNum;
    }

    public void setDownloadFileNum(int downloadFileNum) {
        this.downloadFileNum = downloadFileNum;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public double getDownloadFileFinishSize() {
        return downloadFileFinishSize;
    }

    public void setDownloadFileFinishSize(double downloadFileFinishSize) {
        this.downloadFileFinishSize = downloadFileFinishSize;
    }
}
