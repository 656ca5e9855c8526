/*
 * Names the states of a data load (loading, has data, no data and no network), each with an int
 * code and a Chinese label, and turns codes back into constants through parse.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

public enum DataLoadStatusEnum implements IDictionary {

    Loading( 1, "加载中"),
    HasData(2, "有数据"),
    NoData(3,"无数据"),
    NoNet(4,"无网络");

    private int value;
    private String label;

    private DataLoadStatusEnum(int value , String label) {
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
     * Only codes 1, 2 and 3 are matched; every other int yields null, so callers must handle a
     * null result.
     */
    public static DataLoadStatusEnum parse(int value){
        DataLoadStatusEnum result = null ;
        switch (value) {
            case 1:
                result = Loading;
                break ;
            case 2:
                result = HasData;
                break ;
            case 3:
                result = NoData;
                break ;
            default:
                break;
        }
        return result ;
    }

    public static List<DataLoadStatusEnum> getEnumValues(){
        return Arrays.asList(DataLoadStatusEnum.values());
    }
}
