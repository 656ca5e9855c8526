/*
 * Carries success, code and info through getters only; none of its fields has a setter.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 只带结果的回复：是否成功、结果码（0成功，400已处理过等）和提示信息
 */
public class InfoEntity {
    private boolean success;
    private int code;
    private String info;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
