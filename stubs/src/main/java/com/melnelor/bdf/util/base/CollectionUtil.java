/*
 * Stand-in for the framework's CollectionUtil.
 */
package com.melnelor.bdf.util.base;

import java.util.Collection;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
