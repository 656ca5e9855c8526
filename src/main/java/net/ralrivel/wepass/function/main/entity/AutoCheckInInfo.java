/*
 * Result of the automatic check-in for a student: the number of consecutive days, plus a nested
 * object carrying the text and image URL for the check-in popup. Every value is exposed through
 * getters only.
 */
package net.ralrivel.wepass.function.main.entity;

/**
 * 自动签到（记录学习天数）结果
 */
public class AutoCheckInInfo {

    private String studentId;
    /**
     * A running count of days, not a date.
     */
    private int consecutiveDay;
    private SignInConfigureDto signInConfigureDto;

    public String getStudentId() {
        return studentId;
    }

    public int getConsecutiveDay() {
        return consecutiveDay;
    }

    public SignInConfigureDto getSignInConfigureDto() {
        return signInConfigureDto;
    }

    /** 签到弹框的文案与图片 */
    public static class SignInConfigureDto {

        private String content;
        private String imageUrl;

        public String getContent() {
            return content;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
