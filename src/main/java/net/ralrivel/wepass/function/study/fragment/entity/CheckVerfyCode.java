/*
 * Holds, for one phone number, a day value and the count no of verification codes requested; plain
 * getters and setters with no checks.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 某手机号当天已获取验证码的次数（day 为记录的日期）
 */
public class CheckVerfyCode {
    private String phone;
    private int day;
    private int no;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }
}
