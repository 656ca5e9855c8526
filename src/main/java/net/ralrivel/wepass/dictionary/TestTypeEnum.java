/*
 * Classifies test kinds as fixed int codes with Chinese labels: placement tests, point practice,
 * the wrong-question book, in-class tests, homework and full-paper simulation, plus free versions
 * of practice and simulation. parse reverses a code into its constant and getEnumValues lists all
 * eight in declaration order, which matches code order.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 试题类型
 */
public enum TestTypeEnum implements IDictionary {
    PlacementTests(1, "分级测试"),
    ExerciseTest(2, "考点练习"),
    TheWrongQuestion(3, "错题本"),
    PopTest(4, "随堂考"),
    SchoolWork(5, "作业"),
    SetVolumeSimulation(6, "套卷模拟"),
    FreeExerciseTest(7, "免费考点练习"),
    FreeVolumeModel(8, "免费套卷模拟");

    /**
     * Both fields are final, so a constant's code and label cannot change after the enum is
     * initialised.
     */
    private final int value;
    private final String label;

    private TestTypeEnum(int value, String label) {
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
     * Codes 1 to 8 map one-to-one onto the constants in declaration order, e.g. 5 gives SchoolWork
     * and 8 gives FreeVolumeModel; anything else returns null.
     */
    public static TestTypeEnum parse(int value) {
        TestTypeEnum result = null;
        switch (value) {
            case 1:
                result = PlacementTests;
                break;
            case 2:
                result = ExerciseTest;
                break;
            case 3:
                result = TheWrongQuestion;
                break;
            case 4:
                result = PopTest;
                break;
            case 5:
                result = SchoolWork;

                break;
            case 6:
                result = SetVolumeSimulation;
                break;
            case 7:
                result = FreeExerciseTest;
                break;
            case 8:
                result = FreeVolumeModel;
                break;
        }

        return result;
    }

    public static List<TestTypeEnum> getEnumValues() {
        return Arrays.asList(TestTypeEnum.values());
    }
}
