/*
 * Rewrites runs of underscores in a question stem into numbered var elements, which VarTagHandler
 * later turns into tappable blanks.
 */
package net.ralrivel.wepass.function.work.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralrivel.wepass.entity.PaperQuestionEntity;

/**
 * 填空题题干处理
 */
public class BlankFillingUtils {
    private static final Pattern UNDERLINE = Pattern.compile("_+");

    /**
     * 把题干中每段下划线依次换成&lt;var&gt;空号&lt;/var&gt;，空号从1开始，与答案pair的id对应；
     * 空数不超过题目的答案pair数
     */
    public static String replaceUnderline2Var(String text, PaperQuestionEntity entity) {
        // A null pair list means no cap on the number of blanks, and an empty list means none are
        // replaced.
        int max = entity.getAnswerPairList() == null ? Integer.MAX_VALUE : entity.getAnswerPairList().size();
        Matcher matcher = UNDERLINE.matcher(text);
        StringBuffer sb = new StringBuffer();
        int index = 0;
        // With two pairs, "A__B___C_" becomes "A<var>1</var>B<var>2</var>C_". Runs past the cap
        // get no appendReplacement, so appendTail copies them unchanged.
        while (matcher.find()) {
            if (index < max) {
                index++;
                matcher.appendReplacement(sb, "<var>" + index + "</var>");
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
