/*
 * Serializable holder for one live room, so it can be passed in Intents. Most fields are read
 * only; the setters let callers copy in names, as LiveLessonDetailActivity does with the teacher
 * name. The raw state integer is turned into a LiveStateEnum when read.
 */
package net.ralrivel.wepass.function.lesson.entity;

import net.ralrivel.wepass.dictionary.LiveStateEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 直播间（一次课）
 */
public class Room implements Serializable {
    /**
     * Fixed so rooms passed through a Bundle read back after unrelated class changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /** CC直播间ID */
    private String roomId;
    /** CC回放ID */
    private String replayId;
    private String replayUrl;
    private String studentPassword;
    private String liveId;
    private String liveName;
    private String liveRoomId;
    /** 直播状态，值见LiveStateEnum */
    private int liveState;
    /**
     * Start and end are kept as Date, while liveTimeRange holds the text form shown in lists.
     */
    private Date startTime;
    private Date endTime;
    private String liveTimeRange;
    private String imgUrl;
    /** 1：公开课 */
    private int open;
    private int userNum;
    private int providerType;
    /** 房间功能位：1 图片，2 随堂测试 */
    private int function;
    /**
     * Entries are RoomFunction objects, which are Serializable as well, so the whole room can
     * still be serialized.
     */
    private List<RoomFunction> functionList;
    /**
     * Teacher data arrives with the room, but teacherName may be overwritten through its setter.
     */
    private String teacherId;
    private String teacherName;
    private String teacherImageUrl;
    private String assistantUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getReplayId() {
        return replayId;
    }

    public String getReplayUrl() {
        return replayUrl;
    }

    public String getStudentPassword() {
        return studentPassword;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getLiveRoomId() {
        return liveRoomId;
    }

    /**
     * 未知的状态值按未开始处理
     */
    public LiveStateEnum getLiveState() {
        // Scans the constants in declaration order and returns the first whose value equals
        // liveState, so if two constants shared a value the first would win.
        for (LiveStateEnum state : LiveStateEnum.values()) {
            if (state.getValue() == liveState) {
                return state;
            }
        }
        // Reached when no constant matches, for example a state value added on the server later.
        return LiveStateEnum.NotStarted;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getLiveTimeRange() {
        return liveTimeRange;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getOpen() {
        return open;
    }

    public int getUserNum() {
        return userNum;
    }

    public int getProviderType() {
        return providerType;
    }

    public int getFunction() {
        return function;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    /**
     * Used by LiveLessonDetailActivity to copy the live's teacher name into a room before passing
     * it on.
     */
    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherImageUrl() {
        return teacherImageUrl;
    }

    public String getAssistantUrl() {
        return assistantUrl;
    }

    public List<RoomFunction> getFunctionList() {
        return functionList;
    }
}
