/*
 * Describes a live calendar range: start and end as Date, and the days that have live sessions as
 * strings.
 */
package net.ralrivel.wepass.entity;

import java.util.Date;
import java.util.List;

/**
 * 直播日历：起止日期与有直播的日期
 */
public class LiveCalendar {

    private Date startDate;
    private Date endDate;
    private List<String> times;

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public List<String> getTimes() {
        return times;
    }
}
