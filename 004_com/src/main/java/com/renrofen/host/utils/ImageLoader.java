/*
 * Static front that forwards each image call to the single IImageLoader given to registerInstance.
 * Each method checks for a registered loader first. With none registered, the call is dropped
 * without error: nothing loads into the ImageView and any LoadCallback is never invoked. The class
 * adds no caching, threading or argument checks of its own, so behaviour for a given path,
 * placeholder or corner flag depends entirely on the registered loader.
 */
package com.renrofen.host.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.renrofen.IImageLoader;
import com.renrofen.libs.callback.LoadCallback;

public class ImageLoader {

    private static IImageLoader mLoader;

    /**
     * Replaces any earlier loader; loads started before this call are not re-sent.
     */
    public static void registerInstance(IImageLoader loader) {
        mLoader = loader;
    }

    /**
     * Pairs with resumeRequests below; both go to the same registered loader.
     */
    public static void pauseRequests(Context context) {
        if (mLoader != null) {
            mLoader.pauseRequests(context);
        }
    }

    /**
     * Builder-based form for Drawable targets; the builder goes to the loader as it is.
     */
    public static void loadImage(IImageLoader.Builder<Drawable> builder) {
        if (mLoader != null) {
            mLoader.loadImage(builder);
        }
    }

    /**
     * Builder-based Bitmap form, distinct from the ImageView overload of loadBitmap further down.
     */
    public static void loadBitmap(IImageLoader.Builder<Bitmap> builder) {
        if (mLoader != null) {
            mLoader.loadBitmap(builder);
        }
    }

    /**
     * clearMemory and trimMemory pass the context, and for trimMemory the level, through
     * unchanged.
     */
    public static void clearMemory(@NonNull Context mContext) {
        if (mLoader != null) {
            mLoader.clearMemory(mContext);
        }
    }

    public static void trimMemory(@NonNull Context context, int level) {
        if (mLoader != null) {
            mLoader.trimMemory(context, level);
        }
    }

    public static void resumeRequests(@NonNull Context context) {
        if (mLoader != null) {
            mLoader.resumeRequests(context);
        }
    }

    /**
     * Passes the view so the loader can act on that view's request.
     */
    public static void clear(@NonNull Context context, ImageView imageView) {
        if (mLoader != null) {
            mLoader.clear(context, imageView);
        }
    }

    /**
     * path is an Object, so the accepted source types are those the registered loader handles;
     * placeholder, error image and corner flag pass through unchanged.
     */
    public static void loadDrawable(@Nullable ImageView imageView,
                                    @NonNull Context context,
                                    @NonNull Object path,
                                    int placeHolder,
                                    int errorHolder,
                                    boolean isCorner,
                                    @Nullable LoadCallback<Drawable> callback) {
        if (mLoader != null) {
            mLoader.loadDrawable(imageView, context, path, placeHolder, errorHolder, isCorner, callback);
        }
    }

    /**
     * Same argument order as loadDrawable, but the source is an int resource id rather than a
     * path.
     */
    public static void loadResDrawable(@Nullable ImageView imageView,
                                       @NonNull Context context,
                                       int resource,
                                       int placeHolder,
                                       int errorHolder,
                                       boolean isCorner,
                                       @Nullable LoadCallback<Drawable> callback) {
        if (mLoader != null) {
            mLoader.loadResDrawable(imageView, context, resource, placeHolder, errorHolder, isCorner, callback);
        }
    }

    /**
     * ImageView overload of loadBitmap; the Bitmap result goes to the optional LoadCallback.
     */
    public static void loadBitmap(@Nullable ImageView imageView,
                                       @NonNull Context context,
                                       @NonNull Object path,
                                       @Nullable int placeHolder,
                                       @Nullable int errorHolder,
                                       boolean isCorner,
                                       @Nullable LoadCallback<Bitmap> callback) {
        if (mLoader != null) {
            mLoader.loadBitmap(imageView, context, path, placeHolder, errorHolder, isCorner, callback);
        }
    }
}
