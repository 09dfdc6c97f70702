/*
 * Gives an item size equal to 1000 rounded down to a multiple of itemCount, with 1000 when the
 * count is zero.
 */
package tv.newtv.cboxtv.cms.mainPage;

public final class ItemSizeUtils {
    //参考总宽度
    public static final int TOTAL_WIDTH = 2000;

    public static int calcItemSize(int itemCount) {
        if (itemCount == 0) return 1000;
        // Example with 3 items: 2000 % 3 = 2, so 1998 / 3 = 666, then 666 / 2 = 333, then 333 * 3
        // = 999.
        int item = ((TOTAL_WIDTH - TOTAL_WIDTH % itemCount) / itemCount / 2) * itemCount;
        return item;
    }
}
