/*
 * Position arithmetic for endless lists: a fixed virtual count, a start offset near its middle,
 * and a modulo back to real indexes.
 */
package com.renrofen.libs.widget;

public final class Looper {

    static final int MAX_VALUE = 5000;

    /**
     * Example: size 3 gives 5000 / 3 = 1666, and (1666 >> 1) * 3 = 2499.
     */
    private static int getMiddleValue(int size) {
        return size == 0 ? 0 : (((MAX_VALUE / size) >> 1) * size);
    }

    /**
     * Size 3 and position 1 give 2499 + 1 = 2500; because the middle value is a multiple of size,
     * getDataIndex(3, 2500) returns 1 again.
     */
    static int getIndex(int size,int position) {
        return getMiddleValue(size) + position;
    }

    static int getDataIndex(int size, int pos) {
        return pos % size;
    }
}
