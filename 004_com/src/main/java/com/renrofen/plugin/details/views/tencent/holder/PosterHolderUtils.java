/*
 * Static focus-dispatch entry point for DefaultPosterListener; its body does nothing with its
 * arguments.
 */
package com.renrofen.plugin.details.views.tencent.holder;

import java.util.List;

public final class PosterHolderUtils {
    public static void dispatchFocusChange(DefaultPosterHolder.DefaultPosterBuilder.DefaultPosterListener listener, List mTempList, Object sourceBuilder, int index, boolean hasFocus) {
    }
}
