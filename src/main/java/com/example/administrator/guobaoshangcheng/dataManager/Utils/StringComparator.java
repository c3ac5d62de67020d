package com.example.administrator.guobaoshangcheng.dataManager.Utils;

import java.util.Comparator;

/**
 * Orders the signed fields by name.
 */
public class StringComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        // Orders by UTF-16 code units, so "Z" sorts before "a". A null argument throws
        // NullPointerException.
        return lhs.compareTo(rhs);
    }
}
