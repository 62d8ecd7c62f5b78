/*
 * Sorts School entries by getSortLetters() in String order, with "#" handled apart; it keeps no
 * state, so one shared instance serves every caller.
 */
package com.galronia.android.galronia.util;

import com.galronia.android.galronia.entity.School;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<School> {
    private static PinyinComparator instance = new PinyinComparator();

    public static PinyinComparator getInstance() {
        return instance;
    }

    @Override
    public int compare(School o1, School o2) {
        String a = o1.getSortLetters();
        String b = o2.getSortLetters();
        // The equality test comes first, so two "#" values give 0 rather than 1; "A" against "#"
        // then gives -1.
        if (a.equals(b)) {
            return 0;
        }
        if ("#".equals(a)) {
            return 1;
        }
        if ("#".equals(b)) {
            return -1;
        }
        return a.compareTo(b);
    }
}
