/*
 * Holds one watched video's name and watch time, with the time kept as a string exactly as stored.
 */
package net.ralrivel.wepass.entity;

/**
 * 视频观看记录（VideoStudyRecordDao.findHistory 的结果）
 */
public class VideoWatchRecord {
    private String name;
    private String watchTime;

    public String getName() {
        return name;
    }

    public String getWatchTime() {
        return watchTime;
    }
}
