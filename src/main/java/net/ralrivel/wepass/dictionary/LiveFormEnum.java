/*
 * Names two live display forms, big screen and document, with codes 3 and 5 and Chinese labels;
 * parse turns a code back into a constant and getEnumValues lists both.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

public enum LiveFormEnum implements IDictionary{

    BigScreen( 3, "大屏"),
    Doc(5, "文档");

    private int value;
    private String label;
    private LiveFormEnum(int value , String label) {
        this.value = value ;
        this.label = label ;
    }
    @Override
    public int getValue() {
        return value;
    }
    @Override
    public String getLabel() {
        return label;
    }
    /**
     * The codes are not contiguous: only 3 and 5 match, so 1, 2, 4 or any other int returns null.
     */
    public static LiveFormEnum parse(int value){
        LiveFormEnum result = null ;
        switch (value) {
            case 3:
                result = BigScreen;
                break ;
            case 5:
                result = Doc;
                break ;
            default:
                break;
        }
        return result ;
    }

    public static List<LiveFormEnum> getEnumValues(){
        return Arrays.asList(LiveFormEnum.values());
    }
}
