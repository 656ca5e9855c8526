/*
 * Lists the kinds of composite exam question, each with an int code, a Chinese display label and
 * an English key in ext that equals the constant's name. parse looks a constant up by label and
 * getQuestionTypeEnumByExt looks one up by ext; both return null when nothing matches, so callers
 * must check the result. getEnumValues gives every constant in declaration order.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

public enum CompositeQuestionTypeEnum  implements IDictionary{
        ReadJudge( 1, "阅读判断","ReadJudge"),
        ReadSelection(2,"阅读选择","ReadSelection"),
        ParagraphRepair(3,"概括段落大意和补全句子" ,"ParagraphRepair"),
        FillInSentenceRepair(4,"填句补文" ,"FillInSentenceRepair"),
        FillInSTermsRepair(5,"填词补文" ,"FillInSTermsRepair"),
        ClozeRepair(6,"完型补文" ,"ClozeRepair"),
        ShortEssayWriting(7,"短文写作" ,"ShortEssayWriting"),
        ClozeTest( 8, "完形填空", "ClozeTest"),
        ReadTest(9,"阅读理解","ReadTest"),
        /**
         * Codes run 1 to 9 and then 11; no constant uses 10.
         */
        Composite( 11, "复合题", "Composite");

    private final int value;
    private final String label;
    private final String ext ;

    CompositeQuestionTypeEnum(int value , String label , String ext){
        this.value = value ;
        this.label = label ;
        this.ext = ext;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Only the exact label text matches, so an unknown label, or one differing by a single
     * character, falls to default and returns null; a null label makes the String switch throw
     * NullPointerException.
     */
    public static CompositeQuestionTypeEnum parse(String label) {
        CompositeQuestionTypeEnum result = null ;
        switch (label){
            case "阅读判断":
                result = ReadJudge;
                break;
            case "阅读选择":
                result = ReadSelection;
                break;
            case "概括段落大意和补全句子":
                result = ParagraphRepair;
                break;
            case "填句补文":
                result = FillInSentenceRepair;
                break;
            case "填词补文" :
                result = FillInSTermsRepair;
                break ;
            case "完型补文" :
                result = ClozeRepair;
                break ;
            case "短文写作" :
                result = ShortEssayWriting;
                break ;
            case "完形填空" :
                result = ClozeTest;
                break ;
            case "阅读理解" :
                result = ReadTest;
                break ;
            case "复合题":
                result = Composite;
                break;
            default:
                break ;
        }
        return result ;
    }

    /**
     * desc:通过扩展字段获取枚举
     * <br>@param ext
     * <br>@return {@link CompositeQuestionTypeEnum}
     */
    public static CompositeQuestionTypeEnum getQuestionTypeEnumByExt(String ext) {
        // Scans the constants in declaration order and stops at the first whose ext equals the
        // argument; a null ext throws NullPointerException at the equals call.
        CompositeQuestionTypeEnum qte = null;
        for (CompositeQuestionTypeEnum questionTypeEnum : CompositeQuestionTypeEnum.values()) {
            if(ext.equals(questionTypeEnum.getExt())){
                qte = questionTypeEnum;
                break;
            }
        }
        return qte;
    }

    /**
     * Wraps a fresh values() array, so the list is fixed-size: set works but add or remove throws
     * UnsupportedOperationException.
     */
    public static List<CompositeQuestionTypeEnum> getEnumValues(){
        return Arrays.asList(CompositeQuestionTypeEnum.values());
    }

}
