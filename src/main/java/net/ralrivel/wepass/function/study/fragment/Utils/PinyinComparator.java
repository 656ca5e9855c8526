/*
 * Orders SortModel items by their sort letters, with every "#" item placed after all the others.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

import net.ralrivel.wepass.function.study.fragment.entity.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 组排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        // When exactly one side is "#", that side sorts last. Two "#" items fall through to
        // compareTo and compare equal.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
