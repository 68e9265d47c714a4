/*
 * Null-safe collection helpers, where null counts as empty and as size 0.
 */
package com.yixia.base.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * null 算 0
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 前 size 个元素（不足时全部）
     */
    public static <T> List<T> getDataOfSize(List<T> list, int size) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            // Math.min caps the count at the list size: size 3 on a 5-element list gives the first
            // 3, and size 10 gives all 5. The elements are copied into a new list, and a negative
            // size makes subList throw.
            result.addAll(list.subList(0, Math.min(size, list.size())));
        }
        return result;
    }
}
