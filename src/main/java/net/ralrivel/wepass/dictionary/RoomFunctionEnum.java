/*
 * Names the functions a room offers, each with an int code, a display label and a mipmap icon id
 * from R. parse turns a code back into a constant, and getEnumValues returns every constant in
 * declaration order for building lists.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.wepass.R;

/**
 * 课室功能枚举
 *
 */
public enum RoomFunctionEnum implements IDictionary {
    FreeVideoWatching(0, "看试听", R.mipmap.free_video_watching_icon),
    Course(1, "课件", R.mipmap.course_icon),
    TestInClass(2, "随堂考", R.mipmap.test_in_class),
    Scoring(4, "评价", R.mipmap.live_not_started),
    Work(8, "作业", R.mipmap.work_icon);

    private int value;
    private String label;
    /**
     * An Android mipmap resource id, to be passed wherever a drawable resource id is expected
     * rather than shown as a number.
     */
    private int icon;

    private RoomFunctionEnum(int value, String label, int icon) {
        this.value = value;
        this.label = label;
        this.icon = icon;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    /**
     * Only the codes 0, 1, 2, 4 and 8 are matched; gaps such as 3, 5 or 6 fall through the switch
     * untouched and return null.
     */
    public static RoomFunctionEnum parse(int value) {
        RoomFunctionEnum result = null;
        switch (value) {
            case 0:
                result = FreeVideoWatching;
                break;
            case 1:
                result = Course;
                break;
            case 2:
                result = TestInClass;
                break;
            case 4:
                result = Scoring;
                break;
            case 8:
                result = Work;
                break;
        }

        return result;
    }

    public static List<RoomFunctionEnum> getEnumValues() {
        return Arrays.asList(RoomFunctionEnum.values());
    }
}
