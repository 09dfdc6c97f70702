/*
 * Passes poster corner checks to an IBlockPoster registered at run time; with nothing registered,
 * both calls answer false.
 */
package com.renrofen.invoker;

import android.view.View;
import android.widget.FrameLayout;

import com.renrofen.IBlockPoster;

public class BlockPoster {

    private static IBlockPoster mBlockPoster;

    /**
     * Private so the class is used only through its static methods.
     */
    private BlockPoster() {
    }

    public static void registerInstance(IBlockPoster blockPoster) {
        mBlockPoster = blockPoster;
    }

    public static boolean instanceOf(Object object) {
        if (mBlockPoster != null) {
            return mBlockPoster.instanceOf(object);
        }
        return false;
    }

    /**
     * A false result means no corner was shown, which is also the answer when no implementation is
     * registered.
     */
    public static boolean showCorner(Object object, View view, FrameLayout.LayoutParams params) {
        if (mBlockPoster != null) {
            return mBlockPoster.showCorner(object, view, params);
        }
        return false;
    }
}
