/*
 * Offers a static loadImage method for image views whose body is empty.
 */
package com.renrofen.plugin.special.invoker;

import android.widget.ImageView;

public class ImageLoaderInvoker {

    public static void loadImage(ImageView imageView, String url, String tag, String
            corner, boolean replceMenu) {
    }
}
