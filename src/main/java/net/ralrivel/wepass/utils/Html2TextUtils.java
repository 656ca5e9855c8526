package net.ralrivel.wepass.utils;

/**
 * 把HTML内容转为纯文本（如分享摘要）
 */
public class Html2TextUtils {

    public static String getTextFromHtml(String html) {
        if (html == null) {
            return "";
        }
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>|</p>", "\n")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#160;", " ").replace("&amp;", "&");
        return text.trim();
    }
}
