/*
 * Orders SortModel entries by their letters, putting "@" before every other value and "#" after
 * every other value; all other pairs use String.compareTo, so "A" sorts before "B". Letters must
 * be non-null, because equals is called on them.
 */
package com.lorvavio.hospital.tools.chooseCity;

import java.util.Comparator;

public class PinyinComparators implements
        Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        if (o1.getLetters().equals(o2.getLetters())) {
            return 0;
        } else if (o1.getLetters().equals("@")
                || o2.getLetters().equals("#")) {
            return -1;
        } else if (o1.getLetters().equals("#")
                || o2.getLetters().equals("@")) {
            return 1;
        } else {
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }

}
