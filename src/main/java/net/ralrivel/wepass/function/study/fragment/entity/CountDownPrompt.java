/*
 * Holds one brief prompt text, exposed only through a getter.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 考试倒计时提醒语
 */
public class CountDownPrompt {
    private String brief;

    public String getBrief() {
        return brief;
    }
}
