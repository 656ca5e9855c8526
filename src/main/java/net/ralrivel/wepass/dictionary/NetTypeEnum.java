/*
 * Maps the network kinds Wi-Fi and cellular to int codes 1 and 2 with display labels, and back
 * again through parse.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * desc:网络类型
 */
public enum NetTypeEnum implements IDictionary{


    WIFI(1, "wifi"),

    Cellular(2, "蜂窝");

    private int value;
    private String label;

    private NetTypeEnum(int value , String label) {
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
     * Any code other than 1 or 2 falls through to default and returns null rather than throwing.
     */
    public static NetTypeEnum parse(int value){
        NetTypeEnum result = null ;
        switch (value) {
            case 1:
                result = WIFI;
                break ;
            case 2:
                result = Cellular;
                break ;
            default:
                break;
        }
        return result ;
    }

    public static List<NetTypeEnum> getEnumValues(){
        return Arrays.asList(NetTypeEnum.values());
    }

}
