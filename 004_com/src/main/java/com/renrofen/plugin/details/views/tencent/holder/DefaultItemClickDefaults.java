/*
 * Holds a no-op fallback for the DefaultPosterListener focus-change callback, ignoring all
 * arguments.
 */
package com.renrofen.plugin.details.views.tencent.holder;

import java.util.List;

public abstract class DefaultItemClickDefaults {

    public static void onFocusChange(DefaultPosterHolder.DefaultPosterBuilder.DefaultPosterListener click,
                                     List data, Object mData, int position, boolean hasFocus) {

    }
}
