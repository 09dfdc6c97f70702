package com.renrofen.plugin.filter.v3;

/**
 * A part of the filter screen that takes focus as a whole.
 */
public interface IFocus {
    boolean canRequestFocus();

    boolean requestDefaultFocus();

    boolean hasNextFocus(int direction);
}
