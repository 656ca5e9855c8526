/*
 * An exam date option whose sysValue string holds the date in milliseconds; checked is the only
 * mutable field and tracks selection.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 自考时间选项：sysValue 为考试日期的毫秒数
 */
public class ExamTimeData {
    private String id;
    private String sysValue;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getSysValue() {
        return sysValue;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
