/*
 * Tests whether an object is a handled block, and tries to show a corner on a root view using the
 * given layout params.
 */
package com.renrofen;

import android.view.View;
import android.widget.FrameLayout;

public interface IBlockPoster {


    boolean instanceOf(Object block);

    boolean showCorner(Object block, View root, FrameLayout.LayoutParams params);

}
