/*
 * Turns question markup into plain text.
 */
package net.ralrivel.wepass.utils;

/**
 * 题目文本处理。
 */
public class SignUtils {

    /** 去掉 HTML 标签，并把 &nbsp; 等常见实体还原为字符；null 返回空串 */
    public static String removeTag(String html) {
        if (html == null) {
            return "";
        }
        // Tags go first, then entities, with &amp; last: "&amp;lt;" becomes "&lt;", not "<", and
        // "&lt;b&gt;" ends as the literal text "<b>".
        return html.replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&amp;", "&");
    }
}
