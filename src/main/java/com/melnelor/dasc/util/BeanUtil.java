/*
 * Static helper that returns the first element of a collection that matches a predicate, or an
 * empty Optional when none matches.
 */
package com.melnelor.dasc.util;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Predicate;

public final class BeanUtil {

    private BeanUtil() {
    }

    /**
     * 集合中第一个满足条件的元素
     */
    public static <T> Optional<T> filter(Collection<T> beans, Predicate<T> predicate) {
        return beans.stream().filter(predicate).findFirst();
    }
}
