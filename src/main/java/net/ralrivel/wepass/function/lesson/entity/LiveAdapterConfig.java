/*
 * Immutable set of switches telling a live-list adapter which parts to show; all three are fixed
 * in the constructor.
 */
package net.ralrivel.wepass.function.lesson.entity;

/**
 * 直播列表适配器的显示开关：日期分组、子课程数、报名人数
 */
public class LiveAdapterConfig {
    private final boolean showDateGroup;
    private final boolean showSubCourseNum;
    private final boolean showSignCount;

    /**
     * No setters exist, so a different layout needs a new instance.
     */
    public LiveAdapterConfig(boolean showDateGroup, boolean showSubCourseNum, boolean showSignCount) {
        this.showDateGroup = showDateGroup;
        this.showSubCourseNum = showSubCourseNum;
        this.showSignCount = showSignCount;
    }

    public boolean isShowDateGroup() {
        return showDateGroup;
    }

    public boolean isShowSubCourseNum() {
        return showSubCourseNum;
    }

    public boolean isShowSignCount() {
        return showSignCount;
    }
}
