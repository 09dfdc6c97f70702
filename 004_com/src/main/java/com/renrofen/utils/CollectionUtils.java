package com.renrofen.utils;

import java.util.Collection;

/**
 * Collection checks shared by the app code.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** True for null or no elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
