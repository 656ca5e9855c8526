/*
 * Records where the user entered a test paper from, as an int code plus label: the home page, the
 * user's own area, or the mall. parse maps a stored code back to a constant, and getEnumValues
 * lists the three in declaration order.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 试题流程枚举：用于区分点击试题的进入位置(首页，我的)
 */
public enum TestPaperActionFlowEnum implements IDictionary {
    HomeTest(1, "首页试题流程"),
    MyTest(2, "我的试题流程"),
    FromMall(3, "从商城进入的流程");

    private int value;
    private String label;

    private TestPaperActionFlowEnum(int value, String label) {
        this.value = value;
        this.label = label;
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
     * Accepts only 1 to 3, e.g. 3 gives FromMall; every other int, including 0, leaves result
     * null.
     */
    public static TestPaperActionFlowEnum parse(int value) {
        TestPaperActionFlowEnum result = null;
        switch (value) {
            case 1:
                result = HomeTest;
                break;
            case 2:
                result = MyTest;
                break;
            case 3:
                result = FromMall;
                break;
        }

        return result;
    }

    public static List<TestPaperActionFlowEnum> getEnumValues() {
        return Arrays.asList(TestPaperActionFlowEnum.values());
    }
}
