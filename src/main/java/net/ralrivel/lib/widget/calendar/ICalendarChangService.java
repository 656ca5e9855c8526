package net.ralrivel.lib.widget.calendar;

/**
 * 周日历的回调接口
 */
public interface ICalendarChangService {

    /** 在第一页或最后一页上继续滑动时调用 */
    void onNoMorePage();

    /** 选中某一天时调用，date 为 DateUtils.DEFAULT_DATE_FORMAT 格式 */
    void onDateSelected(String date);
}
