/*
 * Read-only student profile; every field has only a getter, so the values cannot be changed
 * through this class.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 学员资料：isExam 为 BooleanEnum 的值
 */
public class StudentInfoEntity {
    private String nickName;
    private String name;
    private String birthday;
    private String cardId;
    private String examCardNum;
    private int isExam;

    public String getNickName() {
        return nickName;
    }

    public String getName() {
        return name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCardId() {
        return cardId;
    }

    public String getExamCardNum() {
        return examCardNum;
    }

    public int getIsExam() {
        return isExam;
    }
}
