package com.zalvonex.android.core;

import java.util.Collections;
import java.util.List;

public final class Lists {

    private Lists() {}

    /**
     * An empty list for null, the list itself otherwise.
     */
    public static <T> List<T> safe(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    /**
     * True for null and for an empty list.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
