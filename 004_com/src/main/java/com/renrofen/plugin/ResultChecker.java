package com.renrofen.plugin;

/**
 * Tells whether an item of a loaded result is to be dropped (true) or kept (false); the two flags
 * are passed on from the caller's filter.
 */
public interface ResultChecker<T> {
    boolean check(T item, boolean dvb, boolean withVip);
}
