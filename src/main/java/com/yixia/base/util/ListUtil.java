/*
 * Emptiness checks for any Collection, forwarded to CollectionUtils, where a null collection
 * counts as empty.
 */
package com.yixia.base.util;

import com.yixia.base.utils.CollectionUtils;

import java.util.Collection;

public class ListUtil {

    public static boolean isEmpty(Collection<?> list) {
        return CollectionUtils.isEmpty(list);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return CollectionUtils.isNotEmpty(list);
    }
}
