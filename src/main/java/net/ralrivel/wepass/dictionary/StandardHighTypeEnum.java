/*
 * Tells standard from high definition with an int code and a label; parse maps a code back to its
 * constant and getEnumValues lists both.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 标清高清
 *
 */
public enum StandardHighTypeEnum implements IDictionary {
    /**
     * Codes do not follow declaration order: StandardDefinition is 1 and HighDefinition is 0, yet
     * ordinal() gives 0 for StandardDefinition, so ordinal() must not stand in for getValue().
     */
    StandardDefinition(1, "标清"),
    HighDefinition(0, "高清");

    private final int value;
    private final String label;

    private StandardHighTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    /**
     * Any code other than 0 or 1 returns null.
     */
    public static StandardHighTypeEnum parse(int value) {
        StandardHighTypeEnum result = null;
        switch (value) {
            case 1:
                result = StandardDefinition;
                break;
            case 0:
                result = HighDefinition;
                break;
        }

        return result;
    }

    public static List<StandardHighTypeEnum> getEnumValues() {
        return Arrays.asList(StandardHighTypeEnum.values());
    }
}
